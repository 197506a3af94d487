/* Stand-in for the AdHub (Samsung) SDK's ad sizes: plain stand-in, not the vendor's code. */
package com.sec.android.ad.info;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	public final int width;
	public final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
