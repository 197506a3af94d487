/*
 * Stand-in for the AdHub (Samsung) SDK's interstitial: plain stand-in, not the vendor's code.
 * startAd shows a full-screen placeholder ad when it has an app code, else reports a failure;
 * dismissing the ad reports it closed.
 */
package com.sec.android.ad;

import android.content.Context;
import android.graphics.Color;

import stub.admixer.AdPlaceholder;

public class AdHubInterstitial {
	final Context context;
	final String appCode;
	AdInterstitialListener listener;

	public AdHubInterstitial(Context context, String appCode) {
		this.context = context;
		this.appCode = appCode;
	}

	public void setListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (appCode == null) {
					listener.onAdInterstitialFailed(AdHubInterstitial.this, new Exception("AdHub: no app code"));
					return;
				}
				AdPlaceholder.showInterstitial(context, Color.rgb(21, 101, 192), new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onAdInterstitialClosed(AdHubInterstitial.this);
						}
					}
				});
				listener.onAdInterstitialReceived(AdHubInterstitial.this);
			}
		});
	}
}
