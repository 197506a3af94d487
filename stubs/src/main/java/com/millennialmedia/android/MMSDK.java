/* Stand-in for the Millennial Media SDK's entry: plain stand-in, not the vendor's code. */
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
	/** The id the SDK gives its banner views when the app names none. */
	static final int DEFAULT_AD_ID = 0x4d4d0001;
	static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
