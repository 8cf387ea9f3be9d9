/*
 * Measures elapsed wall-clock time per key for debug logs. startTiming records the current time
 * under a key, and logElapsed removes that entry and logs the difference in milliseconds. An empty
 * key, or a missing or zero start time, only logs a warning.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 统计耗时，用于调试
 */
public class TimeTracker {
    private static HashMap<String, Long> startTimes = new HashMap<>();
    private static long startTime;
    private static long endTime;

    public static void logElapsed(String key) {
        if (TextUtils.isEmpty(key)) {
            DebugLog.debug("WRN", "key is null");
            return;
        }

        // Removing the entry makes each start single-use, so a second logElapsed for the same key
        // warns. A repeated startTiming simply overwrites the earlier time.
        Long time = startTimes.remove(key);
        if (time == null || time == 0) {
            DebugLog.debug("WRN", "no startTime " + key);
            return;
        }

        endTime = System.currentTimeMillis();
        DebugLog.verbose("WRN", key + " cost=> " + (endTime - time));
    }

    public static void startTiming(String key) {
        if (TextUtils.isEmpty(key)) {
            DebugLog.debug("WRN", "key is null");
            return;
        }

        startTime = System.currentTimeMillis();
        startTimes.put(key, startTime);
    }

    public static void logSeparator() {
        DebugLog.info("WRN", "============================");
    }
}
