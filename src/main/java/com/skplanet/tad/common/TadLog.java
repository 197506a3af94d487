package com.skplanet.tad.common;

/** Tagged log lines of the T-ad player. */
public class TadLog {
	public static void log(String tag, String message) {
		Logger.log(tag + ": " + message);
	}
}
