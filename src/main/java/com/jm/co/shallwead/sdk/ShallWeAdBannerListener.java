package com.jm.co.shallwead.sdk;

/** Told whether a banner could show an ad (false after ten failed attempts in a row). */
public interface ShallWeAdBannerListener
{
	void onShowBannerResult(boolean result);
}
