package com.cyrelix.adlivo.androidsdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** The device's country: the SIM's, else the network's, else the locale's; upper case, "" when unknown. */
final class LocaleUtil
{
	static String getCountryIso()
	{
		String iso = "";
		TelephonyManager tm = (TelephonyManager) AdLivo.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
		{
			iso = tm.getSimCountryIso();
			if (iso == null || iso.length() != 2)
			{
				iso = tm.getNetworkCountryIso();
			}
		}
		if (iso == null || iso.length() != 2)
		{
			iso = Locale.getDefault().getCountry();
		}
		return iso.toUpperCase(Locale.ENGLISH);
	}
}
