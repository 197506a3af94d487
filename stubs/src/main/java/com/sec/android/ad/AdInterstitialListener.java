/* Stand-in for the AdHub (Samsung) SDK's interstitial listener: plain stand-in, not the vendor's code. */
package com.sec.android.ad;

public interface AdInterstitialListener {
	void onAdInterstitialReceived(AdHubInterstitial interstitial);

	void onAdInterstitialFailed(AdHubInterstitial interstitial, Exception e);

	void onAdInterstitialClosed(AdHubInterstitial interstitial);
}
