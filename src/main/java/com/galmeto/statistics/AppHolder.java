package com.galmeto.statistics;

import android.content.Context;

/**
 * Holds the application context that StatisticsManager.init hands over, for code of this package
 * that has no context of its own (DimenUtils).
 */
public class AppHolder {
    public static Context application;

    public static void init(Context context) {
        application = context.getApplicationContext();
    }
}
