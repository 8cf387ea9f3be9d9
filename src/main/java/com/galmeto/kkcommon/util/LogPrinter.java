package com.galmeto.kkcommon.util;

import android.util.Log;

/** Writes DebugLog's lines to the Android log, and to the log file when FileLogger is on. */
public class LogPrinter {
    private LogPrinter() {
    }

    /** Logs {tag, message} at debug level; a lone object is logged under this class's tag. */
    public static void debug(Object[] parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        if (parts.length == 1) {
            Log.d("LogPrinter", String.valueOf(parts[0]));
            FileLogger.write("D", "LogPrinter", String.valueOf(parts[0]));
        } else {
            Log.d(String.valueOf(parts[0]), String.valueOf(parts[1]));
            FileLogger.write("D", String.valueOf(parts[0]), String.valueOf(parts[1]));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        FileLogger.write("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        FileLogger.write("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        FileLogger.write("E", tag, msg);
    }
}
