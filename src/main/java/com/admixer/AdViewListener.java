package com.admixer;

// The banner listener the app implements; the app hands it to no AdView, so none is told.
public interface AdViewListener {
	void onReceivedAd(String adapterName, AdView adView);

	void onFailedToReceiveAd(int code, String message, AdView adView);

	void onClickedAd(String adapterName, AdView adView);
}
