package com.galmeto.analytics.utils;

import com.galmeto.analytics.AnalyticsConfig;

/**
 * android.util.Log behind the analytics debug-log switch (AnalyticsConfig.setDebugLog).
 */
public class Log {
    public static void d(String tag, String msg) {
        if (AnalyticsConfig.isDebugLog() && msg != null) android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (AnalyticsConfig.isDebugLog() && msg != null) android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (AnalyticsConfig.isDebugLog() && msg != null) android.util.Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (AnalyticsConfig.isDebugLog() && msg != null) android.util.Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (AnalyticsConfig.isDebugLog() && msg != null) android.util.Log.w(tag, msg);
    }
}
