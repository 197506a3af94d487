/*
 * A full-screen ad shown through the AdMixer mediation: startInterstitial asks the networks in
 * turn; the first with an ad shows it, and the listener hears it received, failed or closed.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	AdInfo adInfo;
	Activity activity;
	InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
		this.activity = activity;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void startInterstitial() {
		new Mediation(activity, null, adInfo) {
			void onReceived(BaseAdAdapter adapter) {
				listener.onInterstitialAdReceived(adapter.getAdapterName(), InterstitialAd.this);
			}

			void onFailed(int code, String message) {
				listener.onInterstitialAdFailedToReceive(code, message, InterstitialAd.this);
			}

			void onClosed() {
				listener.onInterstitialAdClosed(InterstitialAd.this);
			}
		}.start();
	}
}
