/*
 * Static wrappers over android.util.Log; the short and generic names at the end forward to the
 * full ones, with log and d both going to debug.
 */
package com.eldevan.ebz.log;

import android.util.Log;

/**
 * The app's logger: every level goes to android.util.Log under the given tag.
 */
public class Logger {

	public static void verbose(String tag, String msg) {
		// String.valueOf turns a null message into "null" before it reaches Log.
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}
}
