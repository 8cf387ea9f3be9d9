/*
 * Reads MemTotal, MemFree, Buffers and Cached from /proc/meminfo through a reflective call to
 * android.os.Process.readProcLines and converts them from kilobytes to megabytes. getMemorySummary
 * formats free plus buffers plus cached against the total. With total 4000, free 500, buffers 100
 * and cached 1400, the summary is "2000M/4000M".
 */
package com.galmeto.kkcommon.util;

import java.lang.reflect.Method;

public class MemoryInfo {
    public static String getMemorySummary() {
        long[] results = readMemInfo();
        // The order of the result array is fixed by memInfoFields: index 0 is the total, and
        // indices 1 to 3 are summed.
        return Long.toString(results[1] + results[2] + results[3]) + "M/" + Long.toString(results[0]) +  "M";
    }

    /**
     * 读取/proc/meminfo，单位为M
     *
     * @return long[] { memTotal, memFree, buffers, cached }
     */
    public static long[] readMemInfo() {
        long[] result = new long[4];
        try {
            Class<?> cl = Class.forName("android.os.Process");
            Method method = cl.getMethod("readProcLines", String.class, String[].class, long[].class);
            String[] memInfoFields = new String[] {
                    "MemTotal:",
                    "MemFree:",
                    "Buffers:",
                    "Cached:",
            };
            long[] memInfoSizes = new long[memInfoFields.length];
            memInfoSizes[0] = 30;
            memInfoSizes[1] = -30;
            if (method != null) {
                method.invoke(null, new Object[] {
                        new String("/proc/meminfo"), memInfoFields, memInfoSizes
                });
                for (int i = 0; i < memInfoSizes.length; i++) {
                    // Integer division truncates, so 1536 KB reads as 1 MB.
                    result[i] = memInfoSizes[i] / 1024;
                }
            }
        }catch (Exception e) {
            // On any reflection or read failure the array stays all zeros, which makes the summary
            // "0M/0M".
            e.printStackTrace();
        }
        return result;
    }
}
