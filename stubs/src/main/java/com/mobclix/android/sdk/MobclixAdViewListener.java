/* Stand-in for the Mobclix SDK's banner listener: plain stand-in, not the vendor's code. */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView adView);

	void onFailedLoad(MobclixAdView adView, int code);
}
