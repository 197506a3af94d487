package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.util.TimeUtil;

/** Loads the banner's next ad 20 seconds after the last one showed. */
final class RefreshThread extends AdTimerThread
{
	RefreshThread(final AdLivoBanner banner)
	{
		super(banner.lastShownTime + 20000 - TimeUtil.now(), false, new Runnable()
		{
			@Override
			public void run()
			{
				banner.loadAd();
			}
		});
	}
}
