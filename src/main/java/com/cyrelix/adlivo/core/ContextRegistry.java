package com.cyrelix.adlivo.core;

import java.util.HashMap;
import java.util.Map;

/** The ad views alive now, each with the tag it registered under. */
public final class ContextRegistry
{
	private static final Map<Object, String> live = new HashMap<Object, String>();

	public static synchronized void register(Object view)
	{
		register(view, "");
	}

	public static synchronized void register(Object view, String tag)
	{
		live.put(view, tag);
	}

	public static synchronized void unregister(Object view)
	{
		live.remove(view);
	}

}
