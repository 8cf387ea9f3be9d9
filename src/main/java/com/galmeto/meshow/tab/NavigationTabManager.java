package com.galmeto.meshow.tab;

import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;

import com.galmeto.meshow.im.groupfragment.MessageListFragment;
import com.galmeto.meshow.main.home.HomeFragment;
import com.galmeto.meshow.main.homeFrag.channel.DiscoveryFragment;
import com.galmeto.meshow.main.profile.MeProfileFragment;
import com.galmeto.sktv.R;

import java.util.Arrays;

/**
 * Joins the main screen's fragment tab host and its navigation bar: the tabs of TabIcons.tabNames
 * ("live" home, "dis" discovery, "news" messages, "me" profile), a tap on the bar switches the
 * host, and each change highlights the bar and reaches the screen's listener.
 */
public class NavigationTabManager {
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, DiscoveryFragment.class,
            MessageListFragment.class, MeProfileFragment.class};
    private static final int[] LABELS = {R.string.kk_live, R.string.kk_word_discover, 0, R.string.kk_navigation_tab_me};

    private final FragmentActivity activity;
    private KKFragmentTabHost tabHost;
    private NavigationTabBar tabBar;
    private TabHost.OnTabChangeListener tabChangeListener;

    public NavigationTabManager(FragmentActivity activity, KKFragmentTabHost tabHost, NavigationTabBar tabBar,
                                View line, String defaultTab) {
        this.activity = activity;
        this.tabHost = tabHost;
        this.tabBar = tabBar;
        tabHost.setup(activity, activity.getSupportFragmentManager(), View.generateViewId());
        tabHost.getTabWidget().setVisibility(View.GONE);
        for (int i = 0; i < TabIcons.tabNames.length; i++) {
            String name = TabIcons.tabNames[i];
            tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name), FRAGMENTS[i], null);
            tabBar.addTab(TabIcons.selectedIcons[i], TabIcons.unselectedIcons[i],
                    LABELS[i] == 0 ? null : activity.getString(LABELS[i]));
        }
        tabBar.setOnTabClickListener(index -> this.tabHost.setCurrentTab(index));
        tabHost.setOnTabChangedListener(tabId -> {
            this.tabBar.setSelected(indexOf(tabId));
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(tabId);
            }
        });
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }
        selectTab(defaultTab);
        tabBar.setSelected(tabHost.getCurrentTab());
    }

    private static int indexOf(String tab) {
        return Arrays.asList(TabIcons.tabNames).indexOf(tab);
    }

    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    /**
     * Selects a tab by name; a name that is no tab here leaves the selection as it is.
     */
    public void selectTab(String tab) {
        int index = indexOf(tab);
        if (tabHost != null && index >= 0) {
            tabHost.setCurrentTab(index);
        }
    }

    public int getCurrentTab() {
        return tabHost == null ? -1 : tabHost.getCurrentTab();
    }

    public void setTabText(String tab, int textRes) {
        if (tabBar != null) {
            tabBar.setText(indexOf(tab), textRes == 0 ? null : activity.getString(textRes));
        }
    }

    public void setTabFlag(String tab, String flag) {
        if (tabBar != null) {
            tabBar.setFlag(indexOf(tab), flag);
        }
    }

    public void enableTabCallbacks() {
        if (tabHost != null) {
            tabHost.setCallbacksEnabled(true);
        }
    }

    public void disableTabCallbacks() {
        if (tabHost != null) {
            tabHost.setCallbacksEnabled(false);
        }
    }

    /**
     * Brings the bar's highlight in line with the host's current tab.
     */
    public void refresh() {
        if (tabHost != null && tabBar != null) {
            tabBar.setSelected(tabHost.getCurrentTab());
        }
    }

    public void release() {
        if (tabHost != null) {
            tabHost.setOnTabChangedListener(null);
        }
        if (tabBar != null) {
            tabBar.setOnTabClickListener(null);
        }
        tabChangeListener = null;
        tabHost = null;
        tabBar = null;
    }
}
