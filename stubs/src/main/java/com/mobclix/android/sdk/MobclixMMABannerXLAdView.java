/* Stand-in for the Mobclix SDK's MMA XL (300x250) banner: plain stand-in, not the vendor's code. */
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context) {
		super(context, 250);
	}
}
