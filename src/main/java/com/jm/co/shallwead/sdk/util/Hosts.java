package com.jm.co.shallwead.sdk.util;

import com.jm.co.shallwead.sdk.device.AppContext;

/**
 * The ad server's address as AppContext was initialised with it.
 */
public final class Hosts
{
	public static String getPrimaryHost()
	{
		return AppContext.getInstance().primaryHost;
	}

	public static String getBackupHost()
	{
		return AppContext.getInstance().backupHost;
	}

	public static int getPort()
	{
		return AppContext.getInstance().port;
	}
}
