package com.jm.co.shallwead.sdk.codec;

import java.util.Base64;

/**
 * Base64 in the URL-safe alphabet without padding, so the text can name a file.
 */
public final class Base64Codec
{
	public static String encode(byte[] data)
	{
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
