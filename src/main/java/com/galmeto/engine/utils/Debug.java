package com.galmeto.engine.utils;

import android.util.Log;

/**
 * Logs the lines that StreamGobbler reads from a process's output.
 */
public class Debug {
    public static void logOutput(String line) {
        Log.d("EngineShell", line);
    }
}
