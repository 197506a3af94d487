package com.cyrelix.adlivo.common;

import java.security.MessageDigest;

/**
 * The device id's one-way hash, and the degrees of latitude and longitude one metre spans at a
 * latitude (for the geo check of an ad's radius in metres).
 */
public final class Hasher
{
	private static final double METRES_PER_DEGREE = 111320.0;

	public static String hashDeviceId(String deviceId) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
		{
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static double getLatitudeOffset(double latitude)
	{
		return 1.0 / METRES_PER_DEGREE;
	}

	public static double getLongtitudeOffset(double latitude)
	{
		return 1.0 / (METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude)));
	}
}
