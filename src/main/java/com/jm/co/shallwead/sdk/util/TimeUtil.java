package com.jm.co.shallwead.sdk.util;

/**
 * The SDK's clock in milliseconds, as file dates use it.
 */
public final class TimeUtil
{
	public static long now()
	{
		return System.currentTimeMillis();
	}
}
