package com.jm.co.shallwead.sdk.crypto;

/**
 * The cipher of the cached HTML banners (type 5): each byte XORed with the key stream made of the
 * two keys, so transform applied twice gives the bytes back.
 */
public final class CipherUtil
{
	private static byte[] keyStream = new byte[] { 0 };

	public static synchronized void setKeys(String key1, String key2)
	{
		keyStream = (key1 + key2).getBytes();
	}

	public static byte[] transform(byte[] data)
	{
		byte[] ks = keyStream;
		byte[] out = new byte[data.length];
		for ( int i = 0; i < data.length; i++ ) {
			out[i] = (byte)( data[i] ^ ks[i % ks.length] );
		}
		return out;
	}
}
