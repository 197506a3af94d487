package com.cyrelix.adlivo.androidsdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the progress spinner and dims the page while the full-screen ad's page loads. */
final class AdChromeClient extends WebChromeClient
{
	private final AdLivoActivity adView;

	AdChromeClient(AdLivoActivity adView)
	{
		this.adView = adView;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress)
	{
		int visibility = progress < 100 ? View.VISIBLE : View.GONE;
		adView.progressBar.setVisibility(visibility);
		adView.dimOverlay.setVisibility(visibility);
	}
}
