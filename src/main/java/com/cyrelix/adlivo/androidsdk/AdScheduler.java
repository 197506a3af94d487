/*
 * schedule arms a one-shot RTC alarm that broadcasts to AdLivoReceiver after getInterval, then
 * runs sync on a new thread. sync fetches the ad list, replaces the stored headers with it,
 * refreshes the location when permitted and saves, all under the AdManager lock. Only after it
 * releases the lock does it download creatives and gallery pictures.
 */
package com.cyrelix.adlivo.androidsdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.jm.co.shallwead.sdk.Manager_Cache;
import com.jm.co.shallwead.sdk.messages.AdListRequest;
import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.jm.co.shallwead.sdk.util.TimeUtil;
import com.jm.co.shallwead.sdk.common.Logger;
import com.cyrelix.adlivo.model.Ad;

/**
 * The background sync: registers the device, fetches the ad list and the creatives it needs, and
 * sets an alarm that brings AdLivoReceiver back after its interval.
 */
final class AdScheduler
{
	static void schedule()
	{
		Context context = AdLivo.getAppContext();
		Intent intent = new Intent(context, AdLivoReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
		// AlarmManager.set replaces the pending alarm instead of adding another.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.set(AlarmManager.RTC, TimeUtil.now() + AdLivoReceiver.getInterval(), pending);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				sync();
			}
		}).start();
	}

	/** True when the ad list came from the server. */
	static boolean sync()
	{
		if (AdLivo.isGoodForJob() == false)
		{
			return false;
		}
		AdListRequest request = new AdListRequest();
		if (AdLivo.sendRequestWithRetry(request) == false)
		{
			return false;
		}
		try
		{
			AdManager adManager = AdManager.getInstance();
			// Clearing first makes the stored list exactly the reply, so ads the server stops
			// listing are dropped.
			adManager.mAdList.mAdHeaders.clear();
			adManager.mAdList.mAdHeaders.addAll(request.Reply_AdHeaders);
			if (adManager.mDevice_Local.mPermittedLocation)
			{
				updateLocation(adManager);
			}
			AdManager.save();
		}
		catch (Throwable t)
		{
			Logger.logError(t);
			return false;
		}
		finally
		{
			AdManager.release();
		}
		for (Ad ad : request.Reply_AdHeaders)
		{
			// An ad whose cache type is 0 gets no creative download.
			if (AdCacheReader.cacheType(ad) != 0)
			{
				Manager_Cache.download_FromServer(AdCacheReader.cacheType(ad), ad.mAdKey);
			}
			for (int i = 0; i < ad.mGalleryCount; i++)
			{
				// A gallery key is the ad key, an underscore and the index: key abc with
				// mGalleryCount 2 fetches abc_0 and abc_1.
				Manager_Cache.download_FromServer(CacheRequest.Type_Ad_CPI_DialogImage, ad.mAdKey + "_" + i);
			}
		}
		return true;
	}

	private static void updateLocation(AdManager adManager)
	{
		LocationManager lm = (LocationManager) AdLivo.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		android.location.Location last = null;
		try
		{
			last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch (SecurityException e)
		{
			// Without location permission the call throws, last stays null, and the stored
			// location keeps its old value.
			Logger.logError(e);
		}
		if (last != null)
		{
			adManager.mDevice_Local.mLastKnownLocation.mKnowLocation = true;
			adManager.mDevice_Local.mLastKnownLocation.mLatitude = last.getLatitude();
			adManager.mDevice_Local.mLastKnownLocation.mLongtitude = last.getLongitude();
		}
	}
}
