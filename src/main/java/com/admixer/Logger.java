package com.admixer;

import android.util.Log;

// The mediation's log, written to logcat under the tag "AdMixer".
public class Logger {
	public enum LogLevel { Debug, Info, Error }

	public static void writeLog(LogLevel level, String message) {
		if (level == LogLevel.Error) {
			Log.e("AdMixer", message);
		} else if (level == LogLevel.Info) {
			Log.i("AdMixer", message);
		} else {
			Log.d("AdMixer", message);
		}
	}
}
