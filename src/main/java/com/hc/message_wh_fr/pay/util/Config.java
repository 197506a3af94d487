package com.hc.message_wh_fr.pay.util;

// The app's settings shared by its screens and dialogs.
public class Config {
	// the app's key at the AdMixer server: it picks the ad networks the banners and interstitials use
	public static final String admixerKey = "message_wh_fr_pay";
}
