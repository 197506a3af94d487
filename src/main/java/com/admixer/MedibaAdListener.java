package com.admixer;

import mediba.ad.sdk.android.openx.MasAdListener;

// Reports a mediba MasAdView's results through its adapter's fire methods.
public class MedibaAdListener implements MasAdListener {
	final MedibaAdapter adapter;

	public MedibaAdListener(MedibaAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceiveAd() {
		adapter.fireOnAdReceived();
	}

	@Override
	public void onFailedToReceiveAd() {
		adapter.fireOnAdReceiveAdFailed(1, "mediba: no ad");
	}
}
