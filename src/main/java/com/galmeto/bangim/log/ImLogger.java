/*
 * Thin wrapper over android.util.Log with one method per level. Each method drops a null message
 * and logs only while BangImConfig.logEnabled is true, passing the tag and message to Log
 * unchanged.
 */
package com.galmeto.bangim.log;

import android.util.Log;

import com.galmeto.bangim.BangImConfig;

public class ImLogger {
    public static void debug(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (BangImConfig.logEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (BangImConfig.logEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (BangImConfig.logEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (BangImConfig.logEnabled) {
            Log.v(tag, msg);
        }
    }
}
