/*
 * Screen with a tab bar and a pager that shows the user's records and, when one is available, a
 * game category tab. onCreate fills initialTab from the route's "type" extra, sets the layout and
 * asks ApiManager for the category list. Success and error both end in setupTabs, with null on
 * error. setupTabs always adds a HonorWallRecordFragment and adds a GameRecordFragment only for a
 * category that has both a title and children. It then wires the adapter, the tab layout and
 * page-change reporting, and selects initialTab when it is a valid index.
 */
package com.galmeto.meshow.honorwall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GameCataListInfo;
import com.galmeto.kkcommon.okhttp.bean.GameChildCataInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.honorwall.adapter.HonorWallPagerAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/KKMeshow/gloryWall")
@NBSInstrumented
public class HonorWallActivity extends BaseActivity {

    /**
     * Defaults to -1, which setupTabs treats as no preselection; any value outside the fragment
     * range is ignored as well.
     */
    @Autowired(name = "type")
    public int initialTab = -1;

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private HonorWallPagerAdapter pagerAdapter;
    private String[] tabTitles;

    /**
     * Page content is built only inside these callbacks, so tabs appear once the request
     * completes; an error still shows the records tab alone.
     */
    private void loadCategories() {
        ApiManager.getInstance().getGameRecordCataList(new ApiCallback<GameCataListInfo>() {

            @Override
            public void onSuccess(GameCataListInfo cataListInfo) {
                setupTabs(cataListInfo);
            }

            @Override
            public void onError(long err, String failedReason) {
                setupTabs(null);
            }
        });
    }

    @Override
    public int getStatusBarColor() {
        return ResUtil.getColor2(R.color.kk_color_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(HonorWallActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Injection runs before loadCategories, so initialTab already holds the routed value
        // whenever setupTabs reads it.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_frag_honor_wall);

        loadCategories();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HonorWallActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both fields are null if setupTabs never ran, hence the checks.
        if (null != fragments) {
            fragments.clear();
        }

        if (null != viewPager) {
            viewPager.removeAllViews();
        }
    }

    /**
     * 设置顶部tab
     */
    protected void setupTabs(GameCataListInfo cataListInfo) {

        // Reports the page view each time tabs are built, then starts a fresh fragment list.
        StatisticsReporter.insertNormalPage("glory_wall_page", "99");

        fragments = new ArrayList<>();
        findViewById(R.id.kk_honor_wall_left_bt).setOnClickListener(v -> onBackPressed());

        // Starts from the resource titles. With a usable category the array is cut to its first
        // entry plus the category title; otherwise it goes to the adapter whole.
        tabTitles = getResources().getStringArray(R.array.kk_honor_wall_title);

        tabLayout = findViewById(R.id.kk_honor_wall_tablayout);
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setTabTextSize(AppUtils.spToPxApp(16.0F));
        // Opaque white indicator, written as an ARGB literal.
        tabLayout.setSelectedTabIndicatorColor(0xFFFFFFFF);
        tabLayout.setTabTextColors(getResources().getColor(R.color.kk_white_50), getResources().getColor(R.color.kk_ffffff));
        viewPager = findViewById(R.id.kk_honor_wall_viewpager);
        //添加“我的战绩”
        fragments.add(new HonorWallRecordFragment());

        // Both a non-empty title and a non-empty child list are required; for example, a title
        // with an empty childCataList leaves a single fragment.
        if (null != cataListInfo && !TextUtils.isEmpty(cataListInfo.title)) {
            List<GameChildCataInfo> list = cataListInfo.childCataList;
            if (null != list && list.size() > 0) {

                tabTitles = new String[]{
                        tabTitles[0],
                        cataListInfo.title
                };

                fragments.add(new GameRecordFragment(cataListInfo.childCataList));
            }
        }

        pagerAdapter = new HonorWallPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position,this);
                // Checks the position against the fragment list, then reports the page name of the
                // selected fragment according to its type.
                if (null != fragments && position < fragments.size()) {
                    ObjectUtils.ifNotEmpty(fragments.get(position), fragment -> {
                        if (fragment instanceof HonorWallRecordFragment) {
                            StatisticsReporter.insertNormalPage("glory_wall_page", ((HonorWallRecordFragment) fragment).getPageName());
                        } else if (fragment instanceof SpecialNewsFragment) {
                            StatisticsReporter.insertNormalPage("glory_wall_page", ((SpecialNewsFragment) fragment).getClickEventName());
                        } else if (fragment instanceof GameRecordFragment) {
                            StatisticsReporter.insertNormalPage("glory_wall_page", ((GameRecordFragment) fragment).getPageName());
                        }
                    });
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Example: initialTab 1 with two fragments selects the category tab; with only the records
        // fragment, 1 is out of range and the first tab stays selected.
        if (initialTab >= 0 && initialTab < fragments.size()) {
            viewPager.setCurrentItem(this.initialTab);
        }
    }

    @Override 
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HonorWallActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override 
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HonorWallActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override 
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HonorWallActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override 
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HonorWallActivity.class.getName());
        super.onStop();
    }
}
