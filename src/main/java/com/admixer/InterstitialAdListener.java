package com.admixer;

// Told by an InterstitialAd which network showed it, that none could, or that it was closed.
public interface InterstitialAdListener {
	void onInterstitialAdReceived(String adapterName, InterstitialAd ad);

	void onInterstitialAdFailedToReceive(int code, String message, InterstitialAd ad);

	void onInterstitialAdClosed(InterstitialAd ad);
}
