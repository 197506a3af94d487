/* Stand-in for the Mobclix SDK's full-screen ad listener: plain stand-in, not the vendor's code. */
package com.mobclix.android.sdk;

public interface MobclixFullScreenAdViewListener {
	void onFinishLoad(MobclixFullScreenAdView adView);

	void onFailedLoad(MobclixFullScreenAdView adView, int code);

	void onPresentAd(MobclixFullScreenAdView adView);

	void onDismissAd(MobclixFullScreenAdView adView);
}
