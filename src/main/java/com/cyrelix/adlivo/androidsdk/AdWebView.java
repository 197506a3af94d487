package com.cyrelix.adlivo.androidsdk;

import android.app.Activity;
import android.webkit.WebView;

/** The full-screen ad's web view. */
final class AdWebView extends WebView
{
	AdWebView(AdLivoActivity adView, Activity activity)
	{
		super(activity);
	}
}
