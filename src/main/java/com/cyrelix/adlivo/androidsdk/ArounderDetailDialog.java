package com.cyrelix.adlivo.androidsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyrelix.adlivo.model.Ad;

/**
 * A local-info ad's details; its OK lets the SDK use the location from now on and opens the ad.
 */
final class ArounderDetailDialog extends AdInfoDialog
{
	ArounderDetailDialog(Context context, Ad ad)
	{
		super(context, ad);
		setMessage(ad.mDescription + "\n\n내 위치를 사용하여 주변 정보를 보시겠습니까?");
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == BUTTON_POSITIVE)
		{
			AdLivo.setLocationPermitted();
			AdStatsReporter.reportEvent(ad.mAdKey, 20000);
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.mLinkURL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		dismiss();
	}
}
