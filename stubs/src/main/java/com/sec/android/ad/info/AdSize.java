/* Stand-in for the AdHub (Samsung) SDK's ad sizes: plain stand-in, not the vendor's code. */
package com.sec.android.ad.info;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	public final int height;

	public AdSize(int height) {
		this.height = height;
	}
}
