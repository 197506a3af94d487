package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.device.AppContext;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.cyrelix.adlivo.model.Ad;

/**
 * Picks the banner's next ad among the HTML and local-info banners it may show, then shows it on
 * the main thread through the banner's run(); with none, run() counts a failure.
 */
final class AdLoadThread extends Thread
{
	private final AdLivoBanner banner;

	AdLoadThread(AdLivoBanner banner)
	{
		this.banner = banner;
	}

	@Override
	public final void run()
	{
		TypedField<Ad> ads = AdLivo.collectAds(AdFormat.HTMLBanner);
		ads.addAll(AdLivo.collectAds(AdFormat.Banner));
		Ad ad = null;
		if (ads.size() > 0)
		{
			ad = ads.get((int) (Math.random() * ads.size()));
		}
		banner.currentAd = ad;
		banner.isArounder = ad != null && ad.mShowType == AdFormat.Banner;
		AppContext.getHandler().post(banner);
	}
}
