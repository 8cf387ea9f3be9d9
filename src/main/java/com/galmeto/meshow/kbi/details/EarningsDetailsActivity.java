/*
 * Detail screen with two tabbed pages in a ViewPager. onCreate sets the layout, then reads two
 * string extras from the starting intent, stored under KbiActivity's START_TIME_KEY and
 * END_TIME_KEY, into earningsType and earningsId. After that, initViews builds a
 * UsageDetailsFragment and a RewardDetailsFragment from both values and binds them through a
 * StatePagerAdapter to the CommonTabLayout. The remaining lifecycle overrides only wrap the
 * superclass calls in NBS tracing hooks.
 */
package com.galmeto.meshow.kbi.details;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.kbi.KbiActivity;
import com.galmeto.meshow.kbi.details.adapter.StatePagerAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益详情页
 */
@NBSInstrumented
public class EarningsDetailsActivity extends BaseActivity {
    private String earningsType;
    private String earningsId;

    private String[] titles;
    private CommonTabLayout tabLayout;
    /**
     * Pages in tab order: usage first, reward second. The list is filled in initViews and emptied
     * in onDestroy.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private StatePagerAdapter pagerAdapter;

    private void initViews() {
        fragments = new ArrayList<>();
        findViewById(R.id.kk_earnings_details_back).setOnClickListener(v -> {
            onBackPressed();
        });
        // Titles are passed together with fragments, so keep the string array in the same order as
        // the fragments added below.
        titles = getResources().getStringArray(R.array.kk_earning_details_title);
        tabLayout = findViewById(R.id.kk_earnings_details_tab);
        tabLayout.setTabTextColors(ResUtil.getColor2(R.color.kk_white_90), ResUtil.getColor2(R.color.kk_ffffff));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kk_ffffff));
        tabLayout.setNeedSwitchAnimation(true);
        viewPager = findViewById(R.id.kk_earnings_details_viewpager);
        // Both fragments get the same two values. This must run after the extras are read in
        // onCreate, or both would receive null.
        fragments.add(UsageDetailsFragment.newInstance(earningsType, earningsId));
        fragments.add(RewardDetailsFragment.newInstance(earningsType, earningsId));
        pagerAdapter = new StatePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initViews, so the trace covers
        // layout inflation and tab setup.
        NBSTraceEngine.startTracing(EarningsDetailsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_earning_details);
        // getStringExtra returns null when the extra is absent, and that null is passed on to both
        // fragments unchanged.
        earningsType = getIntent().getStringExtra(KbiActivity.START_TIME_KEY);
        earningsId = getIntent().getStringExtra(KbiActivity.END_TIME_KEY);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fragments is only created in initViews, so the check covers an activity destroyed before
        // initViews ran.
        if (fragments != null) {
            fragments.clear();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EarningsDetailsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EarningsDetailsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EarningsDetailsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EarningsDetailsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EarningsDetailsActivity.class.getName());
        super.onStop();

    }
}
