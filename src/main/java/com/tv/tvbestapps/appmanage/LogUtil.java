/*
 * Routes tagged messages to android.util.Log at a chosen level, gated by a static enabled flag.
 */
package com.tv.tvbestapps.appmanage;

import android.util.Log;

public class LogUtil {
	public static int LEVEL_DEBUG = 1;
	public static int LEVEL_INFO = 2;
	public static int LEVEL_WARN = 3;
	public static int LEVEL_ERROR = 4;

	private static String defaultTag = "LogUtilDef";
	/**
	 * While this is false, log returns at once and nothing is written.
	 */
	private static boolean enabled = false;

	private static boolean fileLogEnabled = false;

	public static void logDebug(String tag, String str) {
		log(tag, str, LEVEL_DEBUG);
	}

	private static void log(String tag, String msg, int level) {
		if (enabled) {
			// A null message is logged as the text "null".
			if (msg == null) {
				msg = "null";
			}
		} else {
			return;
		}
		// Levels outside 1 to 4 fall back to debug output.
		if (LEVEL_DEBUG == level)
			Log.d(tag, msg);
		else if (LEVEL_INFO == level)
			Log.i(tag, msg);
		else if (LEVEL_WARN == level)
			Log.w(tag, msg);
		else if (LEVEL_ERROR == level)
			Log.e(tag, msg);
		else
			Log.d(tag, msg);
	}

	public static void logInfo(String tag, String str) {
		log(tag, str, LEVEL_INFO);
	}
}
