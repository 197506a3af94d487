package com.skplanet.tad.common;

/** The T-ad library's log: one line a message on the standard output (logcat on a device). */
public class Logger {
	public static void log(String message) {
		System.out.println("[TAD] " + message);
	}
}
