package com.galmeto.engine;

import android.util.Log;

import com.galmeto.engine.kklivepush.KKLiveEngine;

/**
 * Logging of the live engines; debug lines only while KKLiveEngine.VERBOSE is set.
 */
public class KkLog {
    public static void debug(String tag, String msg) {
        if (KKLiveEngine.VERBOSE) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
