package com.cyrelix.adlivo.androidsdk;

import android.view.View;

/** The image ad's close button: closes the full-screen ad. */
final class CloseClickListener implements View.OnClickListener
{
	private final AdLivoActivity adView;

	CloseClickListener(AdLivoActivity adView)
	{
		this.adView = adView;
	}

	@Override
	public final void onClick(View v)
	{
		adView.activity.finish();
	}
}
