/*
 * Hosts the top-level lucky-shovel ranking screen: a back button, a tab strip and a ViewPager
 * holding three LuckyRankFragment pages, created with types 1, 2 and 3 in that order and titled
 * from a string array. Page selections, screen entry and back-press exit are sent to
 * StatisticsReporter. onKeyDown, onRestart, onResume, onStart and onStop are overridden only to
 * wrap the superclass calls in NBS instrumentation hooks. onCreate inflates the layout before
 * initView looks up its views.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.main.leaderboard.LeaderboardPagerAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import android.util.Log;

import java.util.ArrayList;

/**
 * 幸运榜单，包含用户榜、幸运榜、达人榜三个fragment
 */
@NBSInstrumented
public class LuckyShovelRankActivity extends BaseActivity {
    private static final String TAG = LuckyShovelRankActivity.class.getSimpleName();

    /**
     * Tab labels; the label at index i names the fragment added at index i in initView.
     */
    private String[] titles;
    private ArrayList<Fragment> fragments;
    private ViewPager pager;
    private CommonTabLayout tabLayout;
    private LeaderboardPagerAdapter adapter;

    private void initView() {
        Log.d(TAG, "LuckyShovelRankActivity initView");
        // Reports screen entry; onBackPressed reports the matching exit event.
        StatisticsReporter.report("rank_page", "99");
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        fragments = new ArrayList<>();

        titles = getResources().getStringArray(R.array.kk_lucky_shovel_rank_list_string);

        tabLayout = (CommonTabLayout) findViewById(R.id.kk_leader_board_tablayout);
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(AppUtils.getColorRes(R.color.kk_white_50), AppUtils.getColorRes(R.color.kk_ffffff));
        pager = (ViewPager) findViewById(R.id.kk_leader_board_viewpager);
        // Each page's type selects its child fragments and tab width inside LuckyRankFragment:
        // position 0 is type 1, position 1 is type 2 and position 2 is type 3.
        fragments.add(LuckyRankFragment.newInstance(1));
        fragments.add(LuckyRankFragment.newInstance(2));
        fragments.add(LuckyRankFragment.newInstance(3));
        adapter = new LeaderboardPagerAdapter(getSupportFragmentManager(), fragments, titles);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Positions follow the fragment order above, so reordering the pages also means
                // updating these event names.
                switch (position) {
                    case 0:
                        StatisticsReporter.report("lucky_shovel_top_users", "lucky_top_users_tab_click");
                        break;
                    case 1:
                        StatisticsReporter.report("lucky_shovel_top_talents", "lucky_top_lucky_tab_click");
                        break;
                    case 2:
                        StatisticsReporter.report("lucky_shovel_top_talents", "lucky_top_talents_tab_click");
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The exit event is reported after the superclass handles the back press; leaving through
        // the left button calls finish directly and does not send it.
        super.onBackPressed();
        StatisticsReporter.report("rank_page", "98");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so layout
        // inflation and initView fall between them.
        NBSTraceEngine.startTracing(LuckyShovelRankActivity.class.getName());
        super.onCreate(bundle);
        Log.d(TAG, "LuckyShovelRankActivity onCreate");
        setContentView(R.layout.kk_activity_lucky_shovel_rank);

        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initView assigned these fields.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only records the key event for instrumentation; the superclass decides the return value.
        NBSActionInstrumentation.onKeyDownAction(i, LuckyShovelRankActivity.class.getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LuckyShovelRankActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LuckyShovelRankActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told before the superclass start and stop logic runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(LuckyShovelRankActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LuckyShovelRankActivity.class.getName());
        super.onStop();
    }
}
