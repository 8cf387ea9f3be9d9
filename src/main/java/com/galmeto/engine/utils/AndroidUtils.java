package com.galmeto.engine.utils;

import android.net.TrafficStats;
import android.os.Process;

/** Device figures for the push engine: the bytes this app has sent since the engine was made. */
public class AndroidUtils {
    private final long startBytes = sentBytes();

    private static long sentBytes() {
        long bytes = TrafficStats.getUidTxBytes(Process.myUid());
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    public long getTotalBytes() {
        return Math.max(0, sentBytes() - startBytes);
    }
}
