/*
 * Builds the button's art as a state list and routes each click to the activity's web view or
 * window. The action depends on which toolbar field of the activity holds this button.
 */
package com.cyrelix.adlivo.androidsdk;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.jm.co.shallwead.sdk.Manager_Image;

/** A button of the full-screen ad's toolbar: normal, pressed and disabled art from the SDK's assets. */
final class ToolbarButton extends ImageButton implements View.OnClickListener
{
	private final AdLivoActivity adView;

	ToolbarButton(AdLivoActivity adView, String normal, String pressed)
	{
		this(adView, normal, pressed, normal);
	}

	ToolbarButton(AdLivoActivity adView, String normal, String pressed, String disabled)
	{
		super(adView.activity);
		this.adView = adView;
		StateListDrawable art = new StateListDrawable();
		// States are matched in the order added, so pressed wins over disabled. The empty state
		// set matches anything, so it must come last as the fallback.
		art.addState(new int[] { android.R.attr.state_pressed }, Manager_Image.acquire_AssetDrawable(adView.activity, pressed));
		art.addState(new int[] { -android.R.attr.state_enabled }, Manager_Image.acquire_AssetDrawable(adView.activity, disabled));
		art.addState(new int[] {}, Manager_Image.acquire_AssetDrawable(adView.activity, normal));
		setBackgroundDrawable(art);
		setOnClickListener(this);
	}

	@Override
	public final void onClick(View v)
	{
		// Every button, exit included, does nothing while the activity has no web view.
		if (adView.webView == null)
		{
			return;
		}
		if (this == adView.backButton)
		{
			adView.webView.goBack();
		}
		else if (this == adView.forwardButton)
		{
			adView.webView.goForward();
		}
		else if (this == adView.cancelButton)
		{
			adView.webView.stopLoading();
		}
		else if (this == adView.refreshButton)
		{
			adView.webView.reload();
		}
		else if (this == adView.exitButton)
		{
			adView.activity.finish();
		}
		else if (this == adView.appButton && adView.webView.getUrl() != null)
		{
			// Opens the current page's URL in whatever app handles it; this is skipped before any
			// page has a URL.
			adView.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adView.webView.getUrl())));
		}
	}
}
