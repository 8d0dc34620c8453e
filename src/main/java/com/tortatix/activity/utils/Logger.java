/*
 * Static wrapper over android.util.Log with one shared tag. The debug flag is global and starts
 * false, so debug and info output appears only after setDebug(true), while warn and error always
 * log.
 */
package com.tortatix.activity.utils;

import android.util.Log;

/**
 * The SDK's log; debug and info lines only in debug mode.
 */
public class Logger {
    private static final String TAG = "activitysdk_log";
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            // String.valueOf prints a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String format, Object... args) {
        // The string is formatted even when debug is off, before the flag is checked.
        info(TAG, String.format(format, args));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
