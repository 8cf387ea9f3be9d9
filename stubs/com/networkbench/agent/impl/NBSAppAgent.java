// Stand-in for the Tingyun APM agent: accepts the key and the user id and starts nothing (no reporting here).
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private static final NBSAppAgent INSTANCE = new NBSAppAgent();

    public static NBSAppAgent setLicenseKey(String key) {
        return INSTANCE;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void startInApplication(Context context) {
    }

    public static void setUserIdentifier(String userId) {
    }
}
