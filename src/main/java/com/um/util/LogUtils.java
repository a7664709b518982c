package com.um.util;

import android.util.Log;

public class LogUtils {
	/** Debug log line, only in debug mode. */
	public static void log(String tag, String msg) {
		if (AppConfig.debugMode) {
			Log.d(tag, msg);
		}
	}
}
