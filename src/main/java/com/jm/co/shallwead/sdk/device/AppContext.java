package com.jm.co.shallwead.sdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's settings, kept once per process by the entry (ShallWeAd or AdLivo): the context
 * provider, the ad server's primary and backup host and port, the message class mapping and the
 * debug flag. Both entries initialise it with the same values; the last call is kept.
 */
public final class AppContext
{
	private static AppContext instance = null;
	private static Handler handler = null;

	private final ContextProvider provider;
	public final String primaryHost;
	public final String backupHost;
	public final int port;
	public final Class[] mapping;
	public final boolean debug;

	private AppContext(ContextProvider provider, String primaryHost, String backupHost, int port, Class[] mapping, boolean debug)
	{
		this.provider = provider;
		this.primaryHost = primaryHost;
		this.backupHost = backupHost;
		this.port = port;
		this.mapping = mapping;
		this.debug = debug;
	}

	public static synchronized void initialize(ContextProvider provider, String primaryHost, String backupHost, int port, Class[] mapping, String clientKey, boolean debug)
	{
		instance = new AppContext(provider, primaryHost, backupHost, port, mapping, debug);
	}

	public static AppContext getInstance()
	{
		if ( instance == null ) throw new IllegalStateException("SDK not initialized");
		return instance;
	}

	public static ContextProvider getProvider()
	{
		return getInstance().provider;
	}

	public static synchronized Handler getHandler()
	{
		if ( handler == null ) handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	public static boolean isDebug()
	{
		return instance != null && instance.debug;
	}

	public Context getContext()
	{
		return provider.getContext();
	}
}
