package com.cyrelix.adlivo.androidsdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/** One line above the toolbar naming the page being loaded. */
final class AdStatusView extends TextView
{
	AdStatusView(Context context)
	{
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MIDDLE);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}
}
