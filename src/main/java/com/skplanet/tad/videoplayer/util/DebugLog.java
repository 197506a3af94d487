package com.skplanet.tad.videoplayer.util;

/**
 * Both methods accept a message and discard it.
 */
public class DebugLog {
	public static void logDebug(String str){
	}

	public static void logInfo(String str){
	}
}
