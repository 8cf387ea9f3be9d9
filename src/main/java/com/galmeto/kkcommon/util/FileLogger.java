package com.galmeto.kkcommon.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies the app's log lines into a file per day (dir/prefix_yyyyMMdd.log) while enabled. Lines
 * are written on a background thread in the order they come.
 */
public class FileLogger {
    /** Where and whether to log. */
    public static class Config {
        private boolean enable;
        private String logDir;
        private String logPrefix = "log";

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setLogDir(String logDir) {
            this.logDir = logDir;
        }

        public void setLogPrefix(String logPrefix) {
            this.logPrefix = logPrefix;
        }
    }

    private static volatile Config config;
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FileLogger");
        t.setDaemon(true);
        return t;
    });

    private FileLogger() {
    }

    /** Takes the config; a disabled or folderless one stops file logging. */
    public static synchronized void init(Config c) {
        config = c;
        if (isEnabled()) {
            File dir = new File(c.logDir);
            if (!dir.exists() && !dir.mkdirs()) {
                android.util.Log.w("FileLogger", "cannot create " + dir);
            }
        }
    }

    public static boolean isInitialized() {
        return config != null;
    }

    static boolean isEnabled() {
        Config c = config;
        return c != null && c.enable && c.logDir != null;
    }

    /** Appends one line when file logging is on. */
    static void write(final String level, final String tag, final String msg) {
        if (!isEnabled()) {
            return;
        }
        final Config c = config;
        final long now = System.currentTimeMillis();
        WRITER.execute(() -> {
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(now));
            File file = new File(c.logDir, c.logPrefix + "_" + day + ".log");
            try (Writer w = new FileWriter(file, true)) {
                w.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                android.util.Log.w("FileLogger", "write failed: " + e);
            }
        });
    }
}
