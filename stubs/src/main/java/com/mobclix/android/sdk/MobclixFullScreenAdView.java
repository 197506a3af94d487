/*
 * Stand-in for the Mobclix SDK's full-screen ad: plain stand-in, not the vendor's code.
 * requestAndDisplayAd shows a full-screen placeholder ad when the manifest holds the Mobclix
 * application id (see MobclixAdView), else reports a failure; dismissing it reports onDismissAd.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;

import stub.admixer.AdPlaceholder;

public class MobclixFullScreenAdView {
	final Context context;
	MobclixFullScreenAdViewListener listener;

	public MobclixFullScreenAdView(Context context) {
		this.context = context;
	}

	public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		this.listener = listener;
	}

	public void requestAndDisplayAd() {
		AdPlaceholder.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (MobclixAdView.applicationId(context) == null) {
					listener.onFailedLoad(MobclixFullScreenAdView.this, MobclixAdView.ERROR_NO_APPLICATION_ID);
					return;
				}
				listener.onFinishLoad(MobclixFullScreenAdView.this);
				AdPlaceholder.showInterstitial(context, Color.rgb(106, 27, 154), new Runnable() {
					public void run() {
						listener.onDismissAd(MobclixFullScreenAdView.this);
					}
				});
				listener.onPresentAd(MobclixFullScreenAdView.this);
			}
		});
	}
}
