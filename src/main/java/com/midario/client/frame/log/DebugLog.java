/*
 * Thin wrappers over android.util.Log at verbose, debug, info and error levels; String.valueOf
 * turns a null message into "null" before logging.
 */
package com.midario.client.frame.log;

import android.util.Log;

/**
 * 调试日志
 */
public final class DebugLog {

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
