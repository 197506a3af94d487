package com.admixer;

import android.content.Context;

public class DisplayUtil {
	// dp to whole pixels on the context's screen
	public static int PixelFromDP(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
