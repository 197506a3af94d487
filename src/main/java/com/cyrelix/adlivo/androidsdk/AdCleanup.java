package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.util.TimeUtil;
import com.jm.co.shallwead.sdk.common.Logger;
import com.cyrelix.adlivo.model.Ad;

import java.util.Iterator;

/** At start: drops the downloads whose install never came within a day from the install list. */
final class AdCleanup
{
	static void run()
	{
		try
		{
			AdManager adManager = AdManager.getInstance();
			for (Iterator<Ad> i = adManager.mInstallAdList.mAdHeaders.iterator(); i.hasNext();)
			{
				if (i.next().mDownloadedTime < TimeUtil.now() - 24 * 60 * 60 * 1000L)
				{
					i.remove();
				}
			}
			AdManager.save();
		}
		catch (Throwable t)
		{
			Logger.logError(t);
		}
		finally
		{
			AdManager.release();
		}
	}
}
