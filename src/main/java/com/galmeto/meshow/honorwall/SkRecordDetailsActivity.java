/*
 * Ranking details screen whose tabs depend on the "type" extra. onCreate sets the layout, then
 * readIntent stores the type, title and gift id. initViews uses them to choose tab colours and
 * titles, build RankingListFragment pages, connect them to the pager and the tab layout, and
 * report the page with the gift id. Back presses are reported after the default handling.
 */
package com.galmeto.meshow.honorwall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.honorwall.adapter.HonorWallPagerAdapter2;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SkRecordDetailsActivity extends BaseActivity {

    private String[] tabTitles;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private HonorWallPagerAdapter2 pagerAdapter;

    /**
     * From the "type" extra, default 1; only 1 and 2 build pages.
     */
    private int recordType;
    private String pageTitle;
    /**
     * From the "giftId" extra, default 0; passed to every page and to the page report.
     */
    private long giftId;

    private void readIntent() {
        recordType = getIntent().getIntExtra("type", 1);
        pageTitle = getIntent().getStringExtra("title");
        giftId = getIntent().getLongExtra("giftId", 0L);
    }

    private void initViews() {
        // An empty or missing title is passed to title() as null.
        title(TextUtils.isEmpty(pageTitle) ? null : pageTitle);
        tabLayout = findViewById(R.id.kk_sk_record_details_tablayout);
        tabLayout.setNeedSwitchAnimation(true);
        fragments = new ArrayList<>();
        viewPager = findViewById(R.id.kk_sk_record_details_viewpager);

        // Any type other than 1 or 2 leaves fragments empty and tabTitles null when the adapter is
        // built.
        switch (recordType) {
            case 1:
                tabLayout.setTabTextColors(getResources().getColor(R.color.kk_B5B5B5),
                        getResources().getColor(R.color.kk_D9298B));
                tabTitles = getResources().getStringArray(R.array.kk_sk_record_details_title);

                for (int i = 0; i < tabTitles.length; i++) {
                    // Each page gets its tab index and mode 1 for the same gift; for example, a
                    // three-entry title array yields indexes 0, 1 and 2.
                    fragments.add(RankingListFragment.newInstance(i, giftId, 1));
                }
                break;
            case 2:
                tabLayout.setTabTextColors(getResources().getColor(R.color.kk_B5B5B5),
                        getResources().getColor(R.color.kk_color_theme));
                tabTitles = new String[]{getResources().getString(R.string.kk_30_days)};
                // The single tab hides its indicator by giving it zero height, and its one page is
                // built with index 2 and mode 2.
                tabLayout.setSelectedTabIndicatorHeight(0);
                fragments.add(RankingListFragment.newInstance(2, giftId, 2));
                break;
        }

        pagerAdapter = new HonorWallPagerAdapter2(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Reported once per creation, with the gift id as a string remark.
        StatisticsReporter.insertRemark("breaking_detail_page", "99", new String[]{"giftid", String.valueOf(giftId)});
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The report is sent after the default back handling has run.
        StatisticsReporter.insertNormalPage("breaking_detail_page", "98");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SkRecordDetailsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_sk_record_details);

        // readIntent must run first because initViews reads recordType, pageTitle and giftId.
        readIntent();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SkRecordDetailsActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override 
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SkRecordDetailsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override 
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SkRecordDetailsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override 
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SkRecordDetailsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override 
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SkRecordDetailsActivity.class.getName());
        super.onStop();
    }
}
