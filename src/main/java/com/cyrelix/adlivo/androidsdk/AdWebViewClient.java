package com.cyrelix.adlivo.androidsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * For the full-screen ad: links go through its handleUrl, and the toolbar and status follow the
 * page. For a banner: a loaded HTML creative shows, and a link in it counts as a click on the banner.
 */
final class AdWebViewClient extends WebViewClient
{
	private final AdLivoActivity adView;
	private final AdLivoBanner banner;

	AdWebViewClient(AdLivoActivity adView)
	{
		this.adView = adView;
		this.banner = null;
	}

	AdWebViewClient(AdLivoBanner banner)
	{
		this.adView = null;
		this.banner = banner;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (banner != null)
		{
			banner.onClick(view);
			return true;
		}
		return adView.handleUrl(url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (adView != null)
		{
			adView.statusView.setText(url);
			adView.statusView.setVisibility(View.VISIBLE);
			adView.cancelButton.setVisibility(View.VISIBLE);
			adView.refreshButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		if (banner != null)
		{
			if (view == banner.adViews[banner.currentIndex])
			{
				view.setVisibility(View.VISIBLE);
				if (banner.adViews[banner.nextIndex()] != null)
				{
					banner.adViews[banner.nextIndex()].startAnimation(banner.hideAnimation);
				}
				view.startAnimation(banner.showAnimation);
			}
			return;
		}
		adView.statusView.setVisibility(View.GONE);
		adView.cancelButton.setVisibility(View.GONE);
		adView.refreshButton.setVisibility(View.VISIBLE);
		adView.backButton.setEnabled(view.canGoBack());
		adView.forwardButton.setEnabled(view.canGoForward());
	}
}
