package com.galmeto.analytics.inject;

import com.galmeto.analytics.AnalyticsConfig;
import com.galmeto.analytics.utils.Log;

/**
 * The HTTP side of the analytics hooks (WebSocketHookHelper is the socket side). Request timings
 * reach HttpInterceptor from the HTTP layer; hooking starts its figures from zero for the new
 * analytics service.
 */
public class HttpHookHelper {
    private static final String TAG = "Analytics" + HttpHookHelper.class.getSimpleName();

    public static void hookHttp() {
        Log.d(TAG, "hookHttp analyticOn=" + AnalyticsConfig.isAnalyticOn());
        HttpInterceptor.getInstance().clear();
    }
}
