package com.galmeto.engine;

import android.util.Log;

/**
 * Logging of the live engines; debug lines only while KKLiveEngine.VERBOSE is set.
 */
public class KkLog {
    public static boolean debugEnabled = false;

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
