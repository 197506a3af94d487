/*
 * Static entry point of the SDK. initSdk stores the application context once and configures
 * AppContext and CipherUtil; most other methods reach that context through getAppContext, which
 * throws until then. Device registration (isGoodForJob), ad selection (collectAds), display
 * (showAd) and install tracking (addInstalledAd) read or change the shared AdManager instance, and
 * every getInstance is paired with release in a finally block. Network traffic goes through
 * sendRequest, which sendRequestWithRetry calls at most twice. Failures inside the shared-state
 * and network methods are caught and logged, and become false, a partial list or no action.
 */
package com.cyrelix.adlivo.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jm.co.shallwead.sdk.ShallWeAdActivity;
import com.cyrelix.adlivo.model.Ad;
import com.jm.co.shallwead.sdk.config.SdkConstants;
import com.cyrelix.adlivo.common.Hasher;
import com.jm.co.shallwead.sdk.device.ContextProvider;
import com.jm.co.shallwead.sdk.device.AppContext;
import com.jm.co.shallwead.sdk.device.DeviceUtils;
import com.jm.co.shallwead.sdk.fields.TypedField;
import com.jm.co.shallwead.sdk.util.TimeUtil;
import com.jm.co.shallwead.sdk.messages.BaseMessage;
import com.jm.co.shallwead.sdk.messages.InitRequest;
import com.jm.co.shallwead.sdk.types.AdFormat;
import com.jm.co.shallwead.sdk.crypto.CipherUtil;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.common.Channel;

import java.io.IOException;

/**
 * Entry point of the AdLivo SDK
 */
public final class AdLivo implements ContextProvider
{
	/**
	 * Application context set once by initSdk. It stays null until then, and getAppContext throws
	 * while it is null.
	 */
	private static Context Instance = null;

	static void showAd(Context context, Ad ad)
	{
		// A null context throws, and when the network is down the method returns without starting
		// anything. Any other failure, including a null ad, is logged and swallowed.
		if (context == null)
		{
			throw new NullPointerException("Parameter Context can not be null.");
		}
		if (DeviceUtils.isNetworkAvailable())
		{
			try
			{
				// Runs before startActivity so the stored context exists when the activity starts.
				// Later calls keep the first context.
				initSdk(context.getApplicationContext());
				// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
				// non-Activity context such as the application context.
				context.startActivity(new Intent(context, ShallWeAdActivity.class).putExtra("AdKey", ad.mAdKey).putExtra("LinkURL", ad.mLinkURL)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				// overridePendingTransition exists only on Activity, so the fade is applied only
				// when the caller is one.
				if (context instanceof Activity)
				{
					((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
			catch (Throwable e)
			{
				Logger.logError(e);
			}
		}
	}

	/**
	 * Returns the ads that are showable, match the placement and are cached. Offline, the
	 * candidates come from AdCacheReader. Online, they come from the AdManager ad list and pass a
	 * location filter. If an exception stops the online loop, the ads added so far are still
	 * returned.
	 */
	static TypedField collectAds(AdFormat placement)
	{
		TypedField list = new TypedField();

		// Collect available ads without network connection
		if (DeviceUtils.isNetworkAvailable() == false)
		{
			for (Ad ad : AdCacheReader.getAdsFor(placement))
			{
				if (ad.mShowable && ad.mShowType == placement && AdCacheReader.isCached(ad))
				{
					list.add(ad);
				}
			}
		}
		// Collect ads from the ad manager in network connected state.
		else
		{
			AdManager adManager = null;
			try
			{
				adManager = AdManager.getInstance();

				// Last location unknown: no geo check possible
				if (adManager.mDevice_Local.mLastKnownLocation.mKnowLocation == false)
				{
					// With no known location, geo-targeted ads cannot be checked, so every one of
					// them is dropped.
					for (Ad ad : adManager.mAdList.mAdHeaders)
					{
						if (ad.mShowable && ad.mShowType == placement && AdCacheReader.isCached(ad) && false == ad.isGeoTargeted())
						{
							list.add(ad);
						}
					}
				}
				// Last location known: geo-check the remaining ads
				else
				{
					for (Ad ad : adManager.mAdList.mAdHeaders)
					{
						if (ad.mShowable && ad.mShowType == placement && AdCacheReader.isCached(ad))
						{
							if (false == ad.isGeoTargeted())
							{
								list.add(ad);
							}
							else
							{
								// both scales are derived from the ad's latitude
								double latitudeOffset = Hasher.getLatitudeOffset(ad.mGeoLatitude);
								// The check below is a rectangle, not a circle: each coordinate
								// must lie strictly inside centre ± radius × offset. For example,
								// with ad latitude 37.5, radius 2 and a latitude offset of 0.01,
								// the device latitude must fall between 37.48 and 37.52, both ends
								// excluded.
								double longtitudeOffset = Hasher.getLongtitudeOffset(ad.mGeoLatitude);

								// device lies inside the ad's target area
								if (ad.mGeoLatitude - ad.mGeoRadius * latitudeOffset < adManager.mDevice_Local.mLastKnownLocation.mLatitude
										&& adManager.mDevice_Local.mLastKnownLocation.mLatitude < ad.mGeoLatitude + ad.mGeoRadius
												* latitudeOffset
										&& ad.mGeoLongtitude - ad.mGeoRadius
												* longtitudeOffset < adManager.mDevice_Local.mLastKnownLocation.mLongtitude
										&& adManager.mDevice_Local.mLastKnownLocation.mLongtitude < ad.mGeoLongtitude + ad.mGeoRadius
												* longtitudeOffset)
								{
									list.add(ad);
								}
							}
						}
					}
				}

			}
			catch (Throwable e)
			{
				Logger.logError(e);
			}
			finally
			{
				// Runs on every online path, including when getInstance itself throws.
				AdManager.release();
			}
		}

		// Called on every call, offline or online, even when the list is empty.
		AdPolicy.onAdsCollected(placement);
		return list;
	}

	/**
	 * Nick from the last successful registration reply. It stays empty until then.
	 */
	static private String nickname = "";

	/**
	 * Returns true only when the network is up, the device has a positive index and a two-letter
	 * country code is stored. The index comes from a server registration when it is missing. State
	 * is saved only on that path. Any exception, including a missing context from getAppContext,
	 * yields false.
	 */
	static boolean isGoodForJob()
	{
		try
		{
			// Network is not useable
			if (DeviceUtils.isNetworkAvailable() == false)
			{
				Logger.logInfo("checkGoodForJob: unusable network");
				return false;
			}

			AdManager adManager = null;
			// Save newly retrieve country iso code or location permission flag
			try
			{
				adManager = AdManager.getInstance();
				Logger.logInfo("checkGoodForJob 1 " + adManager.mDevice_Local.mDeviceIDX);

				// If the device ID index do not exist, init it.
				if (adManager.mDevice_Local.mDeviceIDX <= 0)
				{
					InitRequest initRequest = new InitRequest();
					initRequest.Call_AppPackage = getAppContext().getPackageName();

					TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

					// Without a TelephonyManager, the identifier is hashed from the Android ID
					// with a fixed prefix. Otherwise a missing device ID or SIM serial is replaced
					// by N before hashing.
					if (tm == null)
					{
						initRequest.Call_UDID = Hasher.hashDeviceId("NoTM_"
								+ Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
					}
					else
					{
						initRequest.Call_UDID = Hasher.hashDeviceId((tm.getDeviceId() == null ? "N" : tm.getDeviceId()) + "_"
								+ (tm.getSimSerialNumber() == null ? "N" : tm.getSimSerialNumber()) + "_"
								+ Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
					}

					initRequest.Call_Platform = "Android";
					initRequest.Call_OSVersion = Build.VERSION.SDK_INT;

					TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

					// Label devices without telephony or a SIM as non-USIM
					if (telephonyManager == null || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
					{
						initRequest.Call_NetworkOperator = "NonUsim";
						initRequest.Call_NetworkOperatorName = "NonUsim";
					}
					else
					{
						initRequest.Call_NetworkOperator = telephonyManager.getNetworkOperator();
						if (initRequest.Call_NetworkOperator == null)
						{
							initRequest.Call_NetworkOperator = ("");
						}

						initRequest.Call_NetworkOperatorName = telephonyManager.getNetworkOperatorName();
						if (initRequest.Call_NetworkOperatorName == null)
						{
							initRequest.Call_NetworkOperatorName = ("");
						}
					}

					initRequest.Call_PhoneBrand = Build.BRAND;
					initRequest.Call_PhoneModel = Build.MODEL;

					// try 2 times if failed
					if (sendRequestWithRetry(initRequest) == false)
					{
						Logger.logInfo("checkGoodForJob 2 sendjmm fail");
						return false;
					}

					Logger.logInfo("checkGoodForJob 2 sendjmm success AppConfirmed:" + initRequest.Reply_AppConfirmed);

					// app not confirmed
					if (initRequest.Reply_AppConfirmed == false)
					{
						return false;
					}

					// Reply values are copied only after confirmation. They are persisted only if
					// the country check below also passes.
					adManager.mDevice_Local.mDeviceIDX = initRequest.Reply_DeviceIDX;
					adManager.mDevice_Local.mPermittedLocation = initRequest.Reply_PermittedLocation;
					nickname = initRequest.Reply_Nick;
				}

				// Catches a confirmed reply that still carries a non-positive index.
				if (adManager.mDevice_Local.mDeviceIDX <= 0)
				{
					Logger.logInfo("checkGoodForJob 3 DeviceIDX " + adManager.mDevice_Local.mDeviceIDX);
					return false;
				}

				// A fresh two-letter code replaces the stored one. Any other value keeps the
				// stored code, which must itself be two letters or the next check fails.
				String iso = LocaleUtil.getCountryIso();
				if (iso.length() == 2 && iso.compareTo(adManager.mDevice_Local.mLastKnownCountryISO) != 0)
				{
					adManager.mDevice_Local.mLastKnownCountryISO = iso;
				}

				if (adManager.mDevice_Local.mLastKnownCountryISO.length() != 2)
				{
					Logger.logError(new IOException("checkGoodForJob: 3.Country 1ex " + adManager.mDevice_Local.mLastKnownCountryISO));
					return false;
				}

				AdManager.save();
			}
			catch (IOException e)
			{
				Logger.logError(e);
				Logger.logInfo("checkGoodForJob: ioex " + e.getMessage());
				return false;
			}
			finally
			{
				AdManager.release();
			}
		}
		catch (Throwable ee)
		{
			Logger.logError(ee);
			Logger.logInfo("checkGoodForJob: ex " + ee.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Only the first call has an effect. The port is SERVER_PORT_START plus a random offset from 0
	 * to SERVER_PORT_RANGE − 1, because Math.random is below 1 and the cast truncates. The final
	 * argument is true only for one package name.
	 */
	static void initSdk(Context applicationExternal)
	{
		if (Instance == null)
		{
			Instance = applicationExternal.getApplicationContext();

			Log.w("AdSdk",
					"AAAA "
							+ (Instance.getApplicationInfo().packageName.compareTo("com.example.hostapp") == 0
									|| Instance.getApplicationInfo().packageName.compareTo("com.example.lessonapp") == 0));

			AppContext.initialize(new AdLivo(), //
					"ad2.adserver.example", //
					"ad2.adserver.example", //
					BaseMessage.SERVER_PORT_START + (int) (Math.random() * BaseMessage.SERVER_PORT_RANGE), //
					SdkConstants.serviceMappings, BaseMessage.buildKey(Channel.AndroidApp), Instance.getApplicationInfo().packageName
							.compareTo("com.example.hostapp") == 0);

			// register app id
			CipherUtil.setKeys(SdkConstants.key, SdkConstants.key);

			// Runs once, after the cipher keys are set.
			AdCleanup.run();
		}
	}

	static void postToMainThread(String message)
	{
		// Needs AppContext to have been initialised by initSdk. The task runs later on the
		// handler's looper, not inside this call.
		AppContext.getHandler().post(new ShowMessageTask(message));
	}

	@Override
	public final Context getContext()
	{
		// Returns null before initSdk, unlike getAppContext.
		return Instance;
	}

	/**
	 * Returns 1.5 only for a large screen at low density. For example, 1280×800 at 160 dpi gives
	 * 1.5, and 1920×1080 at 480 dpi gives 1.0.
	 */
	static float getDensityScale()
	{
		DisplayMetrics metrics = AdLivo.getAppContext().getResources().getDisplayMetrics();
		int densityPixel = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;

		if (densityPixel >= 1024 && metrics.densityDpi <= 160)
		{
			return 1.5f;
		}
		else
		{
			return 1.0f;
		}
	}

	static Context getAppContext()
	{
		if (Instance == null)
		{
			throw new NullPointerException("invalid null pointer for Appl Context");
		}
		return Instance;
	}

	/**
	 * AdRequestTask.execute runs first. The message is sent, with timeout argument 5000, only if
	 * SdkConstants.isValid then accepts the request. Any throwable yields false.
	 */
	private static boolean sendRequest(BaseMessage request)
	{
		boolean sendSuccess = false;
		try
		{
			AdRequestTask.execute(request);
			if (SdkConstants.isValid(request))
			{
				sendSuccess = DeviceUtils.sendMessage(request, 5000);
			}
		}
		catch (Throwable t)
		{
			Logger.logError(t);
			sendSuccess = false;
		}
		return sendSuccess;
	}

	/**
	 * The same request object is reused, and the second attempt runs only after the first returns
	 * false.
	 */
	static boolean sendRequestWithRetry(BaseMessage request)
	{
		boolean sendSuccess = sendRequest(request);
		if (sendSuccess == false)
		{
			sendSuccess = sendRequest(request);
		}
		return sendSuccess;
	}

	static AdRequestTask newRequestTask(BaseMessage request)
	{
		return new AdRequestTask(request);
	}

	/**
	 * The flag is read before release runs in finally. Any exception yields false.
	 */
	static boolean isLocationPermitted()
	{
		try
		{
			return AdManager.getInstance().mDevice_Local.mPermittedLocation;
		}
		catch (Exception ex)
		{
			Logger.logError(ex);
			return false;
		}
		finally
		{
			AdManager.release();
		}
	}

	static void setLocationPermitted()
	{
		try
		{
			// The flag can only be set here, never cleared. A failed save is logged, and the
			// in-memory change may remain.
			AdManager.getInstance().mDevice_Local.mPermittedLocation = true;
			AdManager.save();
		}
		catch (Exception ex)
		{
			Logger.logError(ex);
		}
		finally
		{
			AdManager.release();
		}
	}

	static private String appKey = null;

	/**
	 * The manifest meta-data lookup is cached after its first success. While it has not succeeded,
	 * each call retries it; a missing metaData bundle throws inside the try. The method throws
	 * IllegalArgumentException whenever no key is found.
	 */
	static String getAppKey()
	{
		if (appKey == null)
		{
			try
			{
				// read the app key from the manifest meta-data
				ApplicationInfo appInfo;

				appInfo = getAppContext().getPackageManager()
						.getApplicationInfo(getAppContext().getPackageName(), PackageManager.GET_META_DATA);

				appKey = appInfo.metaData.getString("ShallWeAd_AppKey");
			}
			catch (Throwable ew)
			{
				Logger.logError(ew);
			}
		}

		if (appKey == null)
		{
			throw new IllegalArgumentException("unknown app");
		}

		return appKey;
	}

	/**
	 * Rounds half up for positive values. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px,
	 * and 10 dp gives 15.5, which truncates to 15.
	 */
	static int dpToPx(float dp)
	{
		DisplayMetrics metrics = getAppContext().getResources().getDisplayMetrics();
		int px = (int) (dp * metrics.density + 0.5);
		return px;
	}

	/**
	 * Stamps the download time on the install-list entry, saves, and then listens for package
	 * installs for that ad.
	 */
	static void addInstalledAd(Ad ad)
	{
		Logger.logInfo("add " + ad.mDescription);
		// Put the ad into the install list (or reuse the stored entry) and stamp its download time
		AdManager adManager = null;
		try
		{
			adManager = AdManager.getInstance();
			int index = adManager.mInstallAdList.mAdHeaders.indexOf(ad);
			if (index < 0)
			{
				adManager.mInstallAdList.mAdHeaders.add(ad);
			}
			else
			{
				// indexOf matches by equals, so when an entry already exists, that stored entry
				// gets the time stamp and is passed to the receiver instead of the argument.
				ad = adManager.mInstallAdList.mAdHeaders.get(index);
			}
			ad.mDownloadedTime = TimeUtil.now();
			AdManager.save();
		}
		catch (Throwable ww)
		{
			Logger.logError(ww);
		}
		finally
		{
			AdManager.release();
		}

		// Register the install receiver
		IntentFilter installIntentFilter = new IntentFilter();
		// Registered outside the try, so it happens even when updating or saving the list failed.
		// A new receiver is registered on every call.
		installIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		installIntentFilter.addDataScheme("package");
		AppContext.getProvider().getContext().registerReceiver(new PackageInstallReceiver(ad), installIntentFilter);
	}
}
