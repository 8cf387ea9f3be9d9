package com.galmeto.meshow.tab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The main screen's fragment tab host. Tab changes can be held back (after the activity saved its
 * state a fragment transaction may not be committed): a change made meanwhile is remembered and
 * applied when callbacks are enabled again.
 */
public class KKFragmentTabHost extends FragmentTabHost {
    private boolean callbacksEnabled = true;
    private String pendingTab;

    public KKFragmentTabHost(Context context) {
        super(context);
    }

    public KKFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacksEnabled(boolean enabled) {
        callbacksEnabled = enabled;
        if (enabled && pendingTab != null) {
            String tab = pendingTab;
            pendingTab = null;
            super.onTabChanged(tab);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        if (!callbacksEnabled) {
            pendingTab = tabId;
            return;
        }
        super.onTabChanged(tabId);
    }
}
