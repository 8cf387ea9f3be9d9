/*
 * Shows a four-tab leaderboard screen. onCreate inflates the layout, then initViews builds four
 * LeaderboardPageFragment pages (types 0 to 3), puts them in a LeaderboardPagerAdapter and binds
 * that adapter to the ViewPager. Only after that does initIndicator build the MagicIndicator,
 * whose tab count and tab titles are read from those same fragments and that adapter, so the two
 * init calls must stay in this order. Opening the screen, selecting a page and going back each
 * send a "rank_page" statistics event. The lifecycle overrides wrap the base calls in NBS
 * instrumentation calls, and onDestroy clears the page list and drops both references.
 */
package com.galmeto.meshow.main.leaderboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ScalePagerTitleView;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@NBSInstrumented
public class LeaderboardActivity extends BaseActivity {

    /**
     * 滑动指示
     */
    private MagicIndicator indicator;

    /**
     * page内容
     */
    private ViewPager pager;

    private ArrayList<Fragment> fragments;
    private LeaderboardPagerAdapter pagerAdapter;

    private String[] titles;

    private View titleView;

    /**
     * Dereferences fragments and pagerAdapter from inside the navigator adapter callbacks, so it
     * throws if it runs before initViews has assigned them.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One tab per page, so four tabs here.
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScalePagerTitleView titleView = new ScalePagerTitleView(context);
                // The title comes from the pager adapter, which indexes the kk_rank_list_string
                // array, so that array needs at least as many entries as there are pages.
                titleView.setText(String.valueOf(pagerAdapter.getPageTitle(index)));
                titleView.setTextSize(16);
                titleView.setNormalColor(ResUtil.getColor(R.color.kk_white_50));
                titleView.setSelectedColor(ResUtil.getColor(R.color.kk_white));
                // The index is captured per tab, so tapping a tab jumps the pager to that same
                // page.
                titleView.setOnClickListener(view -> pager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(AppUtils.dp2px(14f));
                indicator.setLineHeight(AppUtils.dp2px(3f));
                indicator.setRoundRadius(AppUtils.dp2px(1.5f));
                // fixed line width
                indicator.setMode(2);
                indicator.setColors(ResUtil.getColor(R.color.kk_white));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline follows swipes as well as taps.
        ViewPagerHelper.bind(indicator, pager);
    }


    /**
     * Reports the "99" open event first; onBackPressed reports the matching "98" close event.
     */
    private void initViews() {
        StatisticsReporter.report("rank_page", "99");
        fragments = new ArrayList<>();
        // The on-screen back arrow goes through onBackPressed, so it also reports the close event.
        findViewById(R.id.kk_leader_board_back).setOnClickListener(v -> onBackPressed());
        titles = getResources().getStringArray(R.array.kk_rank_list_string);
        titleView = findViewById(R.id.kk_leader_board_title);
        // The status bar is transparent (see getStatusBarColor), so the title bar gets a top
        // margin of the status bar height to sit below it. The cast assumes the title view's
        // parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        lp.topMargin = CommonConfig.statusBarHeight;
        titleView.setLayoutParams(lp);
        indicator = findViewById(R.id.kk_leader_board_indicator);
        pager = findViewById(R.id.kk_leader_board_viewpager);
        // The list position equals the type passed here, so page position i is type i. The
        // onPageSelected switch below relies on that mapping.
        fragments.add(LeaderboardPageFragment.newInstance(0));
        fragments.add(LeaderboardPageFragment.newInstance(1));
        fragments.add(LeaderboardPageFragment.newInstance(2));
        fragments.add(LeaderboardPageFragment.newInstance(3));
        // The pages are children of the activity's support fragment manager.
        pagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager(), fragments, titles);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The NBS enter and exit calls bracket the reporting block.
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                {
                    // Position 0 reports weekly, 1 new star, 2 talents and 3 top user. Any other
                    // position reports nothing.
                    switch (i) {
                        case 1:
                            StatisticsReporter.report("rank_page", "new_star_click");
                            break;
                        case 2:
                            StatisticsReporter.report("rank_page", "talents_click");
                            break;
                        case 3:
                            StatisticsReporter.report("rank_page", "top_user_click");
                            break;
                        case 0:
                            StatisticsReporter.report("rank_page", "weekly_click");
                            break;
                    }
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
        // The close event is reported after the base back handling has already run.
        super.onBackPressed();
        StatisticsReporter.report("rank_page", "98");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LeaderboardActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_leaderboard);
        initViews();
        initIndicator();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Clearing the list and dropping both references leaves the indicator callbacks nothing to
        // read if they fire after destruction.
        super.onDestroy();
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
    }

    @Override
    public int getStatusBarColor() {
        // A transparent status bar is why initViews offsets the title bar by the status bar
        // height.
        return Color.TRANSPARENT;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LeaderboardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the base call with NBS begin and end instrumentation
        // calls.
        NBSAppInstrumentation.activityRestartBeginIns(LeaderboardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LeaderboardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LeaderboardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LeaderboardActivity.class.getName());
        super.onStop();
    }
}
