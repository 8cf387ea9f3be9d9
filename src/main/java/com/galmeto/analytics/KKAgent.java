/*
 * Static entry point over one shared AnalyticsService; flag and URL calls pass straight to
 * AnalyticsConfig. init builds the service only once, so later calls, and the mode they pass, are
 * ignored. Event, sendAllData and getContext calls use the service without a null check and need
 * init to have run. onEvent stores an event for later upload, while onEventInTime stores it and
 * posts it at once.
 */
package com.galmeto.analytics;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public class KKAgent {

    private static AnalyticsService s_analyticsService;

    /**
     * Requires init first; before that the field is null.
     */
    public static Context getContext() {
        return s_analyticsService.getContext();
    }


    public static String getServerUrl() {
        return AnalyticsConfig.getServerUrl();
    }

    /**
     * init agent
     *
     * @param context current context
     */
    public static void init(Context context, UploadMode mode) {
        // Call setServerUrl first: with an empty URL the constructor schedules no timer, even in
        // constantly mode.
        if (s_analyticsService == null) {
            s_analyticsService = new AnalyticsService(context, mode);
        }
    }

    public static boolean isAnalyticOn() {
        return AnalyticsConfig.isAnalyticOn();
    }

    public static boolean isDebugLogOn() {
        return AnalyticsConfig.isDebugLog();
    }

    public static boolean isDebugOn() {
        return AnalyticsConfig.isDebug();
    }

    public static boolean isInit() {
        return s_analyticsService != null;
    }

    /**
     * The service is kept after destroy, so init will not rebuild it and timed uploads stay
     * stopped for the rest of the process.
     */
    public static void onDestroy() {
        if (s_analyticsService != null) s_analyticsService.onDestroy();
    }

    public static void onEvent(String eventType, String event) {

        s_analyticsService.onEvent(eventType, event, false);
    }

    public static void onEventInTime(String eventType, String event) {
        s_analyticsService.onEvent(eventType, event, true);
    }

    public static void sendAllData() {
        s_analyticsService.sendAllData();
    }

    public static void setAnalyticOn(boolean isOn) {
        AnalyticsConfig.setAnalyticOn(isOn);
    }

    public static void setDebugLogOn(boolean on) {
        AnalyticsConfig.setDebugLog(on);
    }

    public static void setDebugOn(boolean debug) {
        AnalyticsConfig.setDebug(debug);
    }

    public static void setServerUrl(String serverUrl) {
        AnalyticsConfig.setServerUrl(serverUrl);
    }

    public static void onEvent(final String eventType, JSONObject data) {
        s_analyticsService.onEvent(eventType, data, false);
    }

    public static void onEventInTime(final String eventType, JSONObject data) {
        s_analyticsService.onEvent(eventType, data, true);
    }

    public static void onEvent(final String eventType, Map<String, String> map) {
        s_analyticsService.onEvent(eventType, map, false);
    }

    public static void onEventInTime(final String eventType, Map<String, String> map) {
        s_analyticsService.onEvent(eventType, map, true);
    }
}
