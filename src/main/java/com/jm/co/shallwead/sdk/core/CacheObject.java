package com.jm.co.shallwead.sdk.core;

import com.cyrelix.adlivo.io.DataWriter;
import com.cyrelix.adlivo.io.DataReader;
import com.cyrelix.adlivo.io.DataSerializable;
import com.cyrelix.adlivo.io.Serializer;
import com.cyrelix.adlivo.serial.FieldSerializer;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.util.TimeUtil;

import java.io.IOException;

/**
 * Base of every message and model: its public fields are written and read by FieldSerializer.
 */
public class CacheObject implements DataSerializable
{
	private static final Serializer serializer = new FieldSerializer();
	private static final ThreadLocal<Long> decodeStart = new ThreadLocal<Long>();

	/**
	 * Whether the object may be kept and sent again as it is; messages are not by default.
	 */
	public boolean isCacheable()
	{
		return false;
	}

	@Override
	public void write(DataWriter stream) throws IOException
	{
		serializer.writeFields(this, stream);
	}

	@Override
	public void read(DataReader stream) throws IOException
	{
		serializer.readFields(this, stream);
	}

	/**
	 * beginDecode and endDecode bracket the decoding of a reply and log how long it took.
	 */
	public static void beginDecode()
	{
		decodeStart.set(TimeUtil.now());
	}

	public static void endDecode()
	{
		Long start = decodeStart.get();
		if ( start != null ) Logger.logDebug("decoded in "+ (TimeUtil.now() - start) +" ms");
		decodeStart.remove();
	}
}
