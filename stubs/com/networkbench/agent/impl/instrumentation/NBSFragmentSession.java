// Stand-in for the Tingyun APM fragment lifecycle hooks: called by the app's fragments, record nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String fragment) {
    }

    public static void fragmentOnCreateViewBegin(String fragment, String base, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String fragment, String base) {
    }

    public static void fragmentStartEnd(String fragment, String base) {
    }

    public static void fragmentSessionResumeBegin(String fragment, String base) {
    }

    public static void fragmentSessionResumeEnd(String base) {
    }

    public void fragmentSessionStarted(String fragment, String base) {
    }

    public void fragmentSessionPause(String fragment, boolean visible) {
    }
}
