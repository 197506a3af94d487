/*
 * Holds the SDK singleton, which stores the application context and sets up AppContext and the
 * cipher keys on first use. It also offers static helpers for the app key, a device identifier and
 * ad sizes. init must run before getAppContext, getAdWidth or getBannerHeight, which read the
 * instance directly. showFullAd calls init and then opens ShallWeAdActivity. The instance also
 * serves as the ContextProvider handed to AppContext.
 */
package com.jm.co.shallwead.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jm.co.shallwead.sdk.common.Channel;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.config.SdkConstants;
import com.jm.co.shallwead.sdk.crypto.CipherUtil;
import com.jm.co.shallwead.sdk.device.AppContext;
import com.jm.co.shallwead.sdk.device.ContextProvider;
import com.jm.co.shallwead.sdk.device.DeviceUtils;
import com.jm.co.shallwead.sdk.messages.BaseMessage;

public final class ShallWeAd implements ContextProvider
{
	public final static String LogDelim = "Level_";


	/********************************************************************************
	 * Internal Variables
	 *******************************************************************************/
	private static ShallWeAd    instance = null; 


	/********************************************************************************
	 * Listener
	 *******************************************************************************/
	static ShallWeAdActivityListener activityListener = null;

	public static void showFullAd(final Context activity)      { ShallWeAd.showFullAd(activity, null);  }
	/**
	 * init runs first, so the singleton exists by the time the activity starts.
	 */
	public static void showFullAd(final Context activity, final ShallWeAdBannerListener listener) 
	{
		ShallWeAd.init(activity);

		Intent intent = new Intent(activity, ShallWeAdActivity.class);
		activity.startActivity(intent);
	}

	/********************************************************************************
	 * Internal Functions
	 *******************************************************************************/
	static void init(Context context)
	{
		// Only the first context is kept; later calls with another context change nothing.
		if ( instance == null ) instance = new ShallWeAd(context);
	}
	
	/**
	 * Posts DeployFinishTask to the AppContext handler only when a listener is set; failures are
	 * logged, not thrown.
	 */
	static void postListenerCallback()
	{
		try {
			if ( ShallWeAd.activityListener != null ) {          
				AppContext.getHandler().post(new DeployFinishTask());
			}
			
		} catch ( Throwable e ) {
			Logger.logError(e);
		}
	}   

	/**
	 * Reads the ShallWeAd_AppKey meta-data entry and returns an empty string when it is absent. A
	 * missing package throws NameNotFoundException, which download_FromServer catches as a
	 * Throwable.
	 */
	static String getAppKey() throws PackageManager.NameNotFoundException
	{
		ApplicationInfo ai = AppContext.getProvider().getContext().getPackageManager().getApplicationInfo(AppContext.getProvider().getContext().getPackageName(), PackageManager.GET_META_DATA);
		String strAppKey = ai.metaData != null ? ai.metaData.getString("ShallWeAd_AppKey") : null;
		
		if ( strAppKey == null ) {
			strAppKey = "";
		}
		
		return strAppKey;
	}

	/**
	 * Without a TelephonyManager, this returns "NoTM_" plus ANDROID_ID. Otherwise it joins the
	 * device ID, SIM serial and ANDROID_ID with underscores, using "N" for any null part. Example:
	 * with no SIM serial the result is deviceId_N_androidId.
	 */
	static String getDeviceIdentifier() {
		TelephonyManager tM = (  TelephonyManager ) AppContext.getProvider().getContext().getSystemService( Context.TELEPHONY_SERVICE );
		
		if ( tM == null ) {
			return "NoTM_"+ Settings.Secure.getString(AppContext.getProvider().getContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		
		return (tM.getDeviceId() != null ? tM.getDeviceId() : "N")
			+ "_"+ (tM.getSimSerialNumber() != null ? tM.getSimSerialNumber() : "N")
			+ "_"+ Settings.Secure.getString(AppContext.getProvider().getContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
	}


	private Context appContext;

	/**
	 * Keeps the application context rather than the one passed in, so the singleton does not hold
	 * an activity. The fourth argument is SERVER_PORT_START plus a random whole number below
	 * SERVER_PORT_RANGE. The last argument is true only for the two listed package names.
	 */
	private ShallWeAd(Context context)
	{
		appContext = context.getApplicationContext();
	
		// Initialize Singleton Context
		final String liveServer = "ad2.adserver.example";
		AppContext.initialize(  this,
				liveServer,
				liveServer,
				BaseMessage.SERVER_PORT_START + (int)( Math.random() * BaseMessage.SERVER_PORT_RANGE ),
				SdkConstants.serviceMappings,
				BaseMessage.buildKey(Channel.AndroidApp),
				(context.getApplicationInfo().packageName.compareTo("com.shallwead.android") == 0 || context.getApplicationInfo().packageName.compareTo("com.cyrelix.studymaster.androidapp") == 0) );
		
		
		// Initialize Security
		CipherUtil.setKeys(SdkConstants.key, SdkConstants.key);
	}


	static Context getAppContext()
	{
		return instance.appContext;
	}
	

	/**
	 * Has three cases. A screen at least 1024 tall at 160 dpi or less gets 480 dp in pixels. A
	 * near-square screen (height over width at most 1.35) gets three quarters of the width. Any
	 * other screen gets the full width. Example: 768x1024 at 240 dpi fails the first test, its
	 * ratio is 1.33, so the result is 576.
	 */
	static int getAdWidth()
	{
		DisplayMetrics dm = instance.appContext.getResources().getDisplayMetrics();
		if ( (DeviceUtils.getScreenHeight() >= 1024) && (dm.densityDpi <= 160) ) {
			return (int)( 480 * instance.appContext.getResources().getDisplayMetrics().density + 0.5 );
		
		} else if (((float) DeviceUtils.getScreenHeight()) / DeviceUtils.getScreenWidth() <= 1.35 ) {
			return DeviceUtils.getScreenWidth() * 3 / 4;
			
		} else {
			return DeviceUtils.getScreenWidth();
		}
	}


	/**
	 * Keeps the 320:50 banner ratio; for example, width 480 gives 75.
	 */
	static int getBannerHeight()
	{
		return ShallWeAd.getAdWidth() * 50 / 320;
	}


	/********************************************************************************
	 * Interface ContextProvider
	 *******************************************************************************/
	@Override
	public Context getContext()
	{
		return appContext;
	}
}
