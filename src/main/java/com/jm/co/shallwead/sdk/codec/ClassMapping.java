package com.jm.co.shallwead.sdk.codec;

import com.jm.co.shallwead.sdk.device.AppContext;

/**
 * A message class's id on the wire: its index in the mapping AppContext was initialised with.
 */
public final class ClassMapping
{
	public static int getId(Class clazz)
	{
		Class[] mapping = AppContext.getInstance().mapping;
		for ( int i = 0; i < mapping.length; i++ ) {
			if ( mapping[i] == clazz ) return i;
		}
		throw new IllegalArgumentException("Unmapped message class "+ clazz.getName());
	}
}
