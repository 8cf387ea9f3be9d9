/*
 * Static wrapper around android.util.Log that writes nothing until setEnabled(true) is called,
 * because logging starts disabled. Every level method also returns early on a null message.
 */
package com.galmeto.statistics;

import android.util.Log;

/**
 * 输出调试信息
 */
public class DebugLog {

    /**
     * One process-wide switch shared by all the level methods; false by default.
     */
    private static boolean enabled = false;

    public static void debug(String tag, String info) {
        // A null message is dropped before the enabled check, so callers may pass null freely.
        if(info == null) {
            return;
        }
        
        if (enabled)
            Log.d(tag, info);
    }
    
    public static void error(String tag, String info) {
        if(info == null) {
            return;
        }
        
        if (enabled)
            Log.e(tag, info);
    }
    
    public static void info(String tag, String info) {
        if(info == null) {
            return;
        }
        
        if (enabled)
            Log.i(tag, info);
    }
    
    public static void verbose(String tag, String info) {
        if(info == null) {
            return;
        }
        
        if (enabled)
            Log.v(tag, info);
    }
    
    public static void warn(String tag, String info) {
        if(info == null) {
            return;
        }
        
        if (enabled)
            Log.w(tag, info);
    }

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		DebugLog.enabled = enabled;
	}
    
}
