package com.cyrelix.adlivo.androidsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyrelix.adlivo.model.Ad;

/** An ad that is neither a store nor a direct download: its title and text, and OK to open it. */
class AdInfoDialog extends AlertDialog implements DialogInterface.OnClickListener
{
	final Ad ad;

	AdInfoDialog(Context context, Ad ad)
	{
		super(context);
		this.ad = ad;
		setTitle(ad.mTitle);
		setMessage(ad.mDescription);
		setButton(BUTTON_POSITIVE, "확인", this);
		setButton(BUTTON_NEGATIVE, "취소", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == BUTTON_POSITIVE)
		{
			AdLivo.showAd(getContext(), ad);
		}
		dismiss();
	}
}
