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
	Mediation mediation;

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
		mediation = new Mediation(activity, null, adInfo) {
			void onReceived(BaseAdAdapter adapter) {
				if (listener != null) {
					listener.onInterstitialAdReceived(adapter.getAdapterName(), InterstitialAd.this);
				}
			}

			void onFailed(int code, String message) {
				if (listener != null) {
					listener.onInterstitialAdFailedToReceive(code, message, InterstitialAd.this);
				}
			}

			void onClosed() {
				if (listener != null) {
					listener.onInterstitialAdClosed(InterstitialAd.this);
				}
			}
		};
		mediation.start();
	}
}
