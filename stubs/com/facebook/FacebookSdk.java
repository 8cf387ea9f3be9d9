// Stand-in for the Facebook SDK (no Facebook service here): initialisation and the Graph API version.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static String getGraphApiVersion() {
        return "v5.0";
    }
}
