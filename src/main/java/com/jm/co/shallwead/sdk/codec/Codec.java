package com.jm.co.shallwead.sdk.codec;

import com.cyrelix.adlivo.io.DataWriter;
import com.cyrelix.adlivo.io.DataReader;
import com.cyrelix.adlivo.serial.FieldSerializer;
import com.jm.co.shallwead.sdk.core.CacheObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;

/**
 * Writes a message's fields and reads back those whose names start with a prefix, in
 * FieldSerializer's field order.
 */
public final class Codec
{
	public static void encode(CacheObject msg, DataWriter writer) throws IOException
	{
		msg.write(writer);
	}

	public static void decode(CacheObject msg, String prefix, DataReader reader) throws IOException
	{
		for ( Iterator i = FieldSerializer.getSerializableFields(msg).iterator(); i.hasNext(); ) {
			Field field = (Field)i.next();
			if ( field.getName().startsWith(prefix) ) FieldSerializer.readField(msg, field, reader);
		}
	}
}
