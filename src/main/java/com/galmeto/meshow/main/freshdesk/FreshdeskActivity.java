/*
 * Hosts the feedback screen as two tabs in a ViewPager: a posting fragment at index 0 and a
 * records fragment at index 1. The tab strip is bound to the pager and titled from a string array.
 * When the posting fragment fires its refresh listener, the records fragment reloads and the pager
 * moves to the records tab. Each page selection is reported to statistics.
 */
package com.galmeto.meshow.main.freshdesk;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.main.freshdesk.adapter.FeedbackPagerAdapter;
import com.galmeto.meshow.main.freshdesk.fragment.FeedbackPostFragment;
import com.galmeto.meshow.main.freshdesk.fragment.FeedbackRecordFragment;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FreshdeskActivity extends BaseActivity {
    private ViewPager viewPager;                    //Tab页
    private CommonTabLayout tabLayout;
    private List<Fragment> fragments;
    private FeedbackPagerAdapter pagerAdapter;
    private FeedbackPostFragment feedbackFragment;
    private FeedbackRecordFragment myFeedbackFragment;

    /**
     * Reports the given page name under "feedback_main_page".
     */
    private void trackPage(String page) {
        StatisticsReporter.insertNormalPage("feedback_main_page", page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FreshdeskActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_freshdesk_main);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }



    /**
     * Both fragments are created first so the same instances go into the pager adapter and the
     * refresh listener.
     */
    private void initView() {
        initTitleBar(getString(R.string.kk_Feedback));
        fragments = new ArrayList<>();
        feedbackFragment = new FeedbackPostFragment();
        myFeedbackFragment = new FeedbackRecordFragment();

        findViewById(R.id.kk_freshdesk_main_view);
        tabLayout = findViewById(R.id.kk_freshdesk_main_tab_layout);
        tabLayout.setTabTextColors(ResUtil.getColor2(R.color.kk_a8aab3), ResUtil.getColor2(R.color.kk_333333));
        tabLayout.setNeedSwitchAnimation(true);

        viewPager = findViewById(R.id.kk_freshdesk_main_vp);
        // Add order fixes the tab indexes: setCurrentItem(1) in the refresh listener and the check
        // for 0 in onPageSelected both rely on posting first and records second, and the tab title
        // array must follow the same order.
        fragments.add(feedbackFragment);
        fragments.add(myFeedbackFragment);
        pagerAdapter = new FeedbackPagerAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.kk_freshdesk_tab));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        feedbackFragment.setRefreshListener(()-> {
            // Reloads the records list with loadMore false, then shows it as tab 1.
            myFeedbackFragment.loadFeedback(false);
            viewPager.setCurrentItem(1);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                // Index 0 is reported as "feedback_current" and every other index as
                // "my_feedback_current", between the monitoring agent's enter and exit calls.
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                trackPage(i == 0 ? "feedback_current" : "my_feedback_current");
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only notify the monitoring agent around the
        // base-class call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FreshdeskActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FreshdeskActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FreshdeskActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FreshdeskActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FreshdeskActivity.class.getName());
        super.onStop();
    }
}
