package com.cyrelix.adlivo.model;

import com.jm.co.shallwead.sdk.core.CacheObject;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.jm.co.shallwead.sdk.types.MediaType;

/**
 * The ad header the SDK keeps: what the ad server lists for an ad, stored in the SDK state through
 * FieldSerializer. Two headers are the same ad when their keys match.
 */
public class Ad extends CacheObject
{
	public String mAdKey = "";
	public String mTitle = "";
	public String mDescription = "";	// the app's package name for an install ad
	public String mLinkURL = "";
	public String mImageURL = "";
	public String mIconURL = "";
	public AdFormat mShowType = AdFormat.Full;
	public MediaType mContentType = MediaType.None;
	public boolean mShowable = true;
	public double mGeoLatitude = 0;
	public double mGeoLongtitude = 0;
	public double mGeoRadius = 0;		// metres
	public int mGalleryCount = 0;		// pictures in the cache as type 20, keys mAdKey_0 .. mAdKey_(n-1)
	public long mDownloadedTime = 0;

	// a geo-targeted ad: shown only when the device lies inside its target area
	public final boolean isGeoTargeted()
	{
		return mGeoRadius > 0;
	}

	public final String getImageUrl()
	{
		return mImageURL;
	}

	public final String getIconUrl()
	{
		return mIconURL;
	}

	public final boolean isGallery()
	{
		return mGalleryCount > 0;
	}

	// a T store product: tstore://PRODUCT_ID
	public final boolean isStoreApp()
	{
		return mLinkURL.trim().startsWith("tstore://");
	}

	// a market page or an apk to download
	public final boolean isDirectLink()
	{
		return mLinkURL.trim().startsWith("market://") || mLinkURL.trim().toLowerCase().endsWith(".apk");
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Ad && ((Ad) o).mAdKey.compareTo(mAdKey) == 0;
	}

	@Override
	public int hashCode()
	{
		return mAdKey.hashCode();
	}

	@Override
	public String toString()
	{
		return "Ad " + mAdKey + " " + mShowType + " " + mContentType;
	}
}
