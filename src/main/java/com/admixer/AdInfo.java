/*
 * What an AdView or InterstitialAd is set up with: the app's AdMixer key (the AdMixer server's
 * network list is asked for it) and whether the networks should serve test ads.
 */
package com.admixer;

public class AdInfo {
	String axKey;
	boolean testMode;

	public AdInfo(String axKey) {
		this.axKey = axKey;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
