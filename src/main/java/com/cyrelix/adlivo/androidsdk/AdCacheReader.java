package com.cyrelix.adlivo.androidsdk;

import com.jm.co.shallwead.sdk.Manager_Cache;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.jm.co.shallwead.sdk.types.MediaType;
import com.cyrelix.adlivo.io.FileDataStream;
import com.jm.co.shallwead.sdk.common.Logger;
import com.cyrelix.adlivo.model.Ad;

/**
 * Reads the ads the SDK state holds and their cache files: the ads of a placement, one ad by key,
 * whether an ad's creative is in the cache, and the cached HTML banner.
 */
final class AdCacheReader
{
	// a copy of the ads the SDK state holds
	private static TypedField<Ad> allAds()
	{
		TypedField<Ad> list = new TypedField<Ad>(Ad.class);
		try
		{
			list.addAll(AdManager.getInstance().mAdList.mAdHeaders);
		}
		catch (Throwable t)
		{
			Logger.logError(t);
		}
		finally
		{
			AdManager.release();
		}
		return list;
	}

	static TypedField<Ad> getAdsFor(AdFormat placement)
	{
		TypedField<Ad> list = new TypedField<Ad>(Ad.class);
		for (Ad ad : allAds())
		{
			if (ad.mShowType == placement)
			{
				list.add(ad);
			}
		}
		return list;
	}

	static Ad findAd(String adKey)
	{
		for (Ad ad : allAds())
		{
			if (ad.mAdKey.equals(adKey))
			{
				return ad;
			}
		}
		return null;
	}

	// the cache type holding the ad's creative; 0 when it needs none
	static int cacheType(Ad ad)
	{
		if (ad.mShowType == AdFormat.HTMLBanner)
		{
			return CacheRequest.Type_AdHTMLBanner;
		}
		return ad.mContentType == MediaType.Image ? CacheRequest.Type_AdImageAd : 0;
	}

	static boolean isCached(Ad ad)
	{
		return cacheType(ad) == 0 || Manager_Cache.isFileExist(cacheType(ad), ad.mAdKey);
	}

	/** The HTML banner as the server sent it, or null when it is not cached. */
	static byte[] read(String adKey)
	{
		FileDataStream file = null;
		try
		{
			file = new FileDataStream(Manager_Cache.getFilePath_Cache(CacheRequest.Type_AdHTMLBanner, adKey), "r");
			byte[] bytes = new byte[(int) file.file.length()];
			file.file.readFully(bytes);
			return bytes;
		}
		catch (Throwable t)
		{
			Logger.logError(t);
			return null;
		}
		finally
		{
			if (file != null)
			{
				file.close();
			}
		}
	}
}
