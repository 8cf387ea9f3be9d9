/*
 * Thin wrappers over android.util.Log that write only while ConfigHolder.debug is true. Each of
 * the four methods drops a null message first, then checks the flag, then logs at its matching
 * level: d, e, i or v.
 */
package app.storage;

import android.util.Log;

import pomelo.client.ConfigHolder;

public class LogUtil {
    public static void debug(String tag, String info) {
        if (info == null) return;
        if (ConfigHolder.debug) {
            Log.d(tag, info);
        }
    }

    public static void error(String tag, String info) {
        if (info == null) return;
        if (ConfigHolder.debug) {
            Log.e(tag, info);
        }
    }

    public static void info(String tag, String info) {
        if (info == null) return;
        if (ConfigHolder.debug) {
            Log.i(tag, info);
        }
    }

    public static void verbose(String tag, String info) {
        if (info == null) return;
        if (ConfigHolder.debug) {
            Log.v(tag, info);
        }
    }
}
