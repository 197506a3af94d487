/*
 * Base of every message class here, extending CacheObject. It holds the per-instance Call_ZZ_
 * fields that each message carries, which start at -1 or empty, plus shared static constants.
 */
package com.jm.co.shallwead.sdk.messages;

import com.jm.co.shallwead.sdk.common.Channel;
import com.jm.co.shallwead.sdk.core.CacheObject;

public class BaseMessage extends CacheObject {
    
    public static final transient boolean DEBUGGING_AdTesting = false;
    public static final transient boolean DEBUGGING_Web = true;     

	public static final transient long Arounders_AdIDX = 209;
	public static final transient String Arounders_AdKey = "YOUR_AD_KEY";
	
	public static final transient int DIR_VERSION = 25;
	public static final transient int JAR_VERSION = 12;

	public static final transient String Http_FileName = "FileName";
	public static final transient String Http_FileType = "FileType";
	public static final transient String Http_Order = "Order";
	public static final transient String Http_TempFileFix = "_TEMP_";
	
	public static final transient int SERVER_PORT_START = 4590;
	public static final transient int SERVER_PORT_RANGE = 10;
	
	
	/**
	 * Joins a fixed prefix, a fixed number, underscores and channel.name(), so each Channel
	 * constant maps to its own key; a null channel throws NullPointerException.
	 */
	public static String buildKey(Channel channel) {
        return "AdLivo_" + "0012" + "_" + channel.name();
    }
	
	public int Call_ZZ_JarVersion = -1;
	public String Call_ZZ_CountryISO = "";
	public String Call_ZZ_AppKey = "";
	public long Call_ZZ_DeviceIDX = -1;
}
