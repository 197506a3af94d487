package com.jm.co.shallwead.sdk.config;

import com.jm.co.shallwead.sdk.codec.ClassMapping;
import com.jm.co.shallwead.sdk.messages.AdListRequest;
import com.jm.co.shallwead.sdk.messages.AdStatRequest;
import com.jm.co.shallwead.sdk.messages.BaseMessage;
import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.jm.co.shallwead.sdk.messages.InitRequest;
import com.jm.co.shallwead.sdk.messages.JarRequest;

/**
 * The SDK's fixed settings: the message classes the ad server knows (a class's id is its index
 * here) and the key of the cache cipher.
 */
public final class SdkConstants
{
	public static final Class[] serviceMappings = {
		InitRequest.class,
		CacheRequest.class,
		JarRequest.class,
		AdListRequest.class,
		AdStatRequest.class,
	};

	public static final String key = "ShallWeAd_0012";

	/**
	 * A request can go to the server when the server knows its class and it names the app.
	 */
	public static boolean isValid(BaseMessage request)
	{
		return ClassMapping.getId(request.getClass()) >= 0 && request.Call_ZZ_AppKey != null && request.Call_ZZ_AppKey.length() > 0;
	}
}
