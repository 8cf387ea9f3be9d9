/*
 * Messages print only when StatisticsSwitch.isPreview is set, and null messages are dropped
 * silently; verbose goes straight to android.util.Log while the other levels go through
 * LogPrinter, and the short names just forward to the long forms.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.config.StatisticsSwitch;

public class DebugLog {
    public static void verbose(String tag, String msg) {
        if (null == msg) return;
        if (StatisticsSwitch.isPreview) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (null == msg) return;
        if (StatisticsSwitch.isPreview) {
            // debug hands LogPrinter the tag and message packed in one Object array, unlike the
            // other levels, which pass them as two arguments.
            LogPrinter.debug(new Object[]{tag, msg});
        }
    }

    public static void info(String tag, String msg) {
        if (null == msg) return;
        if (StatisticsSwitch.isPreview) {
            LogPrinter.info(tag, msg);
        }
    }

    public static void infoIfNotEmpty(String tag, String msg) {
        // TextUtils.isEmpty skips the empty string too, not only null; a string of spaces still
        // logs.
        if (TextUtils.isEmpty(msg)) return;
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (null == msg) return;
        if (StatisticsSwitch.isPreview) {
            LogPrinter.warn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (null == msg) return;
        if (StatisticsSwitch.isPreview) {
            LogPrinter.error(tag, msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        // A null msg drops the stack trace too; otherwise the trace follows the message after a
        // newline.
        if (null == msg) return;
        debug(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    // Short forms, as android.util.Log names them.
    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void logV(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
