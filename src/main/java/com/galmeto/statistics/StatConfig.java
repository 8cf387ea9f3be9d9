/*
 * Process-wide statistics settings kept in the private "StatService" preferences file. init must
 * be called with a non-null context before getInstance, which throws otherwise. Each init builds a
 * new instance that reloads all four values. Getters return in-memory copies, and each setter
 * updates its copy and writes it to disk with commit before returning.
 */
package com.galmeto.statistics;

import android.content.Context;
import android.content.SharedPreferences;


public class StatConfig {
    private SharedPreferences prefs;


    /**
     * Replaced on every init call; access is not synchronised.
     */
    private static StatConfig instance;

    private long requestTime;           //请求时间
    private long requestResult;         //请求结果

    private int count;
    private boolean debug;

    /**
     * The registered listener is empty, and the fields are loaded only here, so outside edits to
     * the file show up only after another init.
     */
    private StatConfig(Context ctx) {
        prefs = ctx.getSharedPreferences("StatService", Context.MODE_PRIVATE);

        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            }
        };

        prefs.registerOnSharedPreferenceChangeListener(listener);

        loadPreferences(ctx);

    }

    public static void init(Context ctx) {
        // A null context is rejected with NullPointerException before any preferences are opened.
        if (ctx == null) {
            throw new NullPointerException();
        }

        instance = new StatConfig(ctx);
    }

    private void loadPreferences(Context ctx) {
        // Defaults when a key is absent: count 0, request time 0, request result -1 and debug
        // false.
        count = prefs.getInt("key_count", 0);
        requestTime = prefs.getLong("request_time", 0);
        requestResult = prefs.getLong("request_result", -1);
        debug = prefs.getBoolean("key_is_debug", false);
    }

    public static StatConfig getInstance() {
        if (instance == null) {
            // Calling before init throws IllegalArgumentException with a message naming init() and
            // this class.
            throw new IllegalArgumentException("init()" + StatConfig.class);
        }
        return instance;
    }

    public long getRequestResult() {
        return requestResult;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestResult(long requestResult) {
        this.requestResult = requestResult;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("request_result", requestResult);
        // commit writes synchronously and blocks the caller; every setter here does the same.
        editor.commit();
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("request_time", requestTime);
        editor.commit();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("key_count", count);

        editor.commit();
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("key_is_debug", debug);

        editor.commit();
    }
}
