package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.Manager_Cache;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.cyrelix.adlivo.model.Ad;

/**
 * Creatives of a placement's known ads that the cache lacks: after a collection they are fetched in
 * the background; canShow fetches them at once and tells whether any ad of the placement can show.
 */
final class AdPolicy
{
	static void onAdsCollected(AdFormat placement)
	{
		for (Ad ad : AdCacheReader.getAdsFor(placement))
		{
			if (ad.mShowable && AdCacheReader.isCached(ad) == false)
			{
				Manager_Cache.download_FromServer_Async(AdCacheReader.cacheType(ad), ad.mAdKey);
			}
		}
	}

	static boolean canShow(AdFormat placement)
	{
		boolean cached = false;
		for (Ad ad : AdCacheReader.getAdsFor(placement))
		{
			if (ad.mShowable && AdCacheReader.isCached(ad) == false)
			{
				Manager_Cache.download_FromServer(AdCacheReader.cacheType(ad), ad.mAdKey);
			}
			cached |= ad.mShowable && AdCacheReader.isCached(ad);
		}
		return cached;
	}
}
