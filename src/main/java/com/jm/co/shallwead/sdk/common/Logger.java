package com.jm.co.shallwead.sdk.common;

import android.util.Log;

import com.jm.co.shallwead.sdk.device.AppContext;
import com.jm.co.shallwead.sdk.util.Errors;

/**
 * The ad SDK's one log: debug and info lines only when the SDK was initialised with its debug
 * flag, errors always.
 */
public final class Logger
{
	private static final String TAG = "ShallWeAd";

	public static void logDebug(String msg)
	{
		if ( AppContext.isDebug() ) Log.d(TAG, msg);
	}

	public static void logInfo(String msg)
	{
		if ( AppContext.isDebug() ) Log.i(TAG, msg);
	}

	public static void logError(Throwable t)
	{
		Log.e(TAG, Errors.getStackTrace(t));
	}

	public static void logError(Throwable t, String where)
	{
		Log.e(TAG, where +" "+ Errors.getStackTrace(t));
	}
}
