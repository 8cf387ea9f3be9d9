/*
 * Reads CPU figures from Linux procfs and from system properties, and returns them as display
 * strings. Usage is sampled as deltas: each usage method keeps its previous tick counts in static
 * fields. Each call then reports the share of CPU time since that method's previous call, or since
 * boot on the first call. The share is truncated to two decimals by divideScaled and clamped to
 * 0–100. Both usage methods return an empty string on Android O and later, and whenever an
 * exception is thrown.
 */
package com.galmeto.kkcommon.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CpuUtil {

    private final static String logTag = "m1";

    // CPU使用率
    private static double prevSystemBusy = 0;
    private static double prevSystemIdle = 0;
    /**
     * These two belong to getProcessCpuUsage and are not keyed by pid, so calls for different pids
     * are measured against each other's samples.
     */
    private static double prevProcessTime = 0;
    private static double prevSystemTotalTime = 0;
    /**
     * If the system read returns null, currentSystemTotal keeps its last value. The delta is then
     * 0, and the result is "0.0%".
     */
    private static double currentProcessTime = 0;
    private static double currentSystemTotal = 0;

    // app cpu
    public static String[] readProcStat(int pid) {
        // Fields are taken by splitting on single spaces: index 1 is the command name, and 13 and
        // 14 are utime and stime in clock ticks (proc(5) fields 14 and 15).
        String statFile = "/proc/" + pid + "/stat";
        // An unreadable file or an empty first line leaves three nulls. The caller's parseDouble
        // then throws, and getProcessCpuUsage returns "".
        String[] stat = new String[3];
        File dataFile = new File(statFile);
        if (dataFile.exists() && dataFile.canRead()) {
            try (BufferedReader br = new BufferedReader(new FileReader(dataFile), 8192)){
                String line = br.readLine();
                if (line != null) {
                    String[] args = line.split(" ");
                    stat[0] = args[1];
                    stat[1] = args[13];
                    stat[2] = args[14];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stat;
    }

    public static String getProcessCpuUsage(int pid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return "";
        }

        if (pid < 0) {
            return "";
        }

        String cpuRate = "";
        try {
            String[] cpuInfos = readProcStat(pid);
            if (cpuInfos != null) {
                double uTime = Double.parseDouble(cpuInfos[1]);
                double sTime = Double.parseDouble(cpuInfos[2]);
                currentProcessTime = uTime + sTime;
            }

            String[] totalInfos = readSystemStat();
            double cpu = 0.0;
            if (totalInfos != null && totalInfos.length > 1) {
                currentSystemTotal = 0;
                // The aggregate line starts with "cpu" and two spaces, so index 1 is an empty
                // token. The sum starts at 2 and covers every time column that follows.
                for (int i = 2; i < totalInfos.length; i++) {
                    currentSystemTotal += Double.parseDouble(totalInfos[i]);
                }
            }

            // Example: process ticks 200 → 230 and system total 10000 → 10600 give 100 × 30 / 600
            // = 5.0, returned as "5.0%".
            if (currentSystemTotal - prevSystemTotalTime != 0) {
                cpu = divideScaled(100 * (currentProcessTime - prevProcessTime),
                        (currentSystemTotal - prevSystemTotalTime),
                        2);

                if (cpu < 0 ) {
                    cpu = 0;
                }

                if (cpu > 100) {
                    cpu = 100;
                }
            }

            // The current values become the baseline for the next call, including after a clamped
            // or zero result.
            prevProcessTime = currentProcessTime;
            prevSystemTotalTime = currentSystemTotal;

            cpuRate = String.valueOf(cpu) + "%";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cpuRate;
    }

    /**
     * 获取处理器型号
     */
    public static String getCpuHardware() {
        String value = "";
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            String[] args;
            Map<String, String> map = new HashMap<>();
            while((line = br.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Keys are lowercased, and a later duplicate key overwrites an earlier one. The
                // value is cut at a second colon, and the "hardware" entry is returned, or "" if
                // it is absent.
                args = line.split(":");
                if (args != null && args.length > 1) {
                    map.put(args[0].trim().toLowerCase(), args[1].trim());
                }
            }

            if (map.size() > 0 && map.containsKey("hardware")) {
                value = map.get("hardware");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    // 系统cpu
    public static String getSystemCpuUsage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return "";
        }

        RandomAccessFile reader = null;
        String cpuRate = "";
        try {
            double idle1, cpu;
            double user, nice, system2, iowait,irq,softirq;
            reader = new RandomAccessFile("/proc/stat", "r");
            // A null first line makes split throw, and the method returns "".
            String load = reader.readLine();

            String[] toks = load.split(" ");

            // Token indices are shifted by the empty token after "cpu": 2 user, 3 nice, 4 system,
            // 5 idle, 6 iowait, 7 and 8 the interrupt columns. Iowait counts as busy.
            idle1 = Double.parseDouble(toks[5]);
            user = Double.parseDouble(toks[2]);
            nice = Double.parseDouble(toks[3]);
            system2 = Double.parseDouble(toks[4]);
            iowait = Double.parseDouble(toks[6]);
            irq = Double.parseDouble(toks[8]);
            softirq = Double.parseDouble(toks[7]);
            cpu = user + nice + system2 + iowait + irq + softirq;

            double currentTotal = cpu + idle1;
            double busyDelta = cpu - (prevSystemBusy);

            double usage = 0f;
            // Example: a previous busy 1000 and idle 3000, with busy 1150 and idle 3350 now, give
            // 100 × 150 / (4500 − 4000) = 30.0.
            if (( 0f != (currentTotal - (prevSystemBusy + prevSystemIdle)))) {
                usage = divideScaled(100*busyDelta,
                        currentTotal - (prevSystemBusy + prevSystemIdle),
                        2);
                if (usage < 0) {
                    usage = 0;
                }

                if (usage > 100) {
                    usage = 100;
                }
            }

            prevSystemBusy = cpu;
            prevSystemIdle = idle1;

            cpuRate = String.valueOf(usage) + "%";

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(reader);
        }

        return cpuRate;
    }

    /**
     * Returns null when /proc/stat is missing or unreadable. Otherwise it returns the split first
     * line, or seven nulls if that line is null.
     */
    public static String[] readSystemStat() {
        String statFile = "/proc/stat";
        String[] cpu = new String[7];
        File dataFile = new File(statFile);
        if (!dataFile.exists() || !dataFile.canRead()) {
            return null;
        }

        try (BufferedReader br = new BufferedReader(new FileReader(dataFile), 8192)){
            String line = br.readLine();
            if (line != null) {
                DebugLog.verbose(logTag, "cpu == " + line);
                String[] args = line.split(" ");
                cpu = args;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cpu;
    }

    /**
     * Building from Double.toString keeps the short decimal form of each value. ROUND_DOWN
     * truncates toward zero, so divideScaled(2, 3, 2) is 0.66, and a zero divisor throws inside
     * the try and yields 0.
     */
    public static double divideScaled(double v1, double v2, int scale) {
        BigDecimal bd1 = new BigDecimal(Double.toString(v1));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2));
        double result = 0;
        try {
            result = bd1.divide(bd2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;

        try {
            @SuppressLint("PrivateApi")
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The reflective lookup gets an empty default, so defaultValue is returned only when
            // the lookup throws. The receiver argument is ignored because get is static.
            value = (String)(get.invoke(clazz, propName, ""));
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.info("getSystemProperty", "key = " + propName + ", error = " + e.getMessage());
        }

        DebugLog.verbose("getSystemProperty", propName + " = " + value);
        return value;
    }

    /**
     * Gives the property value, or "" when it is unset or cannot be read.
     */
    public static String getCpuAbi() {
        return getSystemProperty("ro.product.cpu.abi", "");
    }

    /**
     * Null is ignored, and a failure to close is only printed.
     */
    public static void closeQuietly(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
