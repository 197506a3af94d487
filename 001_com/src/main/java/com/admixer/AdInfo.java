/*
 * What an AdView or InterstitialAd asks the AdMixer server for: the app's AdMixer key and
 * whether the networks should serve test ads.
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
