package com.admixer;

// Told by an AdView which network filled it, or that none could.
public interface AdViewListener {
	void onReceivedAd(String adapterName, AdView adView);

	void onFailedToReceiveAd(int code, String message, AdView adView);

	void onClickedAd(String adapterName, AdView adView);
}
