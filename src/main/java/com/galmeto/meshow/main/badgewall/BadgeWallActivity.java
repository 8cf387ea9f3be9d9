/*
 * Hosts the badge wall screen: a horizontal strip of worn medals on top and a two-tab pager below,
 * holding the achievement and event medal fragments. onCreate builds the views, then requests the
 * red-point flags and the achievement medals. Event medals are requested only when the event
 * fragment's callback asks for them. Each response updates shared state: the worn-medal strip is
 * overwritten by whichever achievement or event response lands last. The matching fragment
 * receives the data or error, and that tab's red dot is hidden if the tab is current. The detail
 * popup for a worn medal reloads both lists when it reports back.
 */
package com.galmeto.meshow.main.badgewall;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.AchievementMedals;
import com.galmeto.kkcommon.okhttp.bean.BadgeRedPoint;
import com.galmeto.kkcommon.okhttp.bean.CustomMedalList;
import com.galmeto.kkcommon.okhttp.bean.CustomWearMedalList;
import com.galmeto.kkcommon.okhttp.bean.EventMedal;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.main.badgewall.adapter.BadgePagerAdapter;
import com.galmeto.meshow.main.badgewall.adapter.BadgeWallAdapter;
import com.galmeto.meshow.room.badge.BadgeDetailPopup;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for routing at the path shown; instrumentation hooks wrap the lifecycle, click, key
 * and page-change methods below.
 */
@NBSInstrumented
@Route(path = "/KKMeshow/badgeWall")
public class BadgeWallActivity extends BaseActivity implements View.OnClickListener {
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    private BadgeWallAdapter medalAdapter;
    private RecyclerView badgeRecyclerView;

    private AchievementMedalFragment achievementFragment;
    private EventBadgeFragment eventFragment;

    private List<BaseFragment> fragments;
    private BadgePagerAdapter pagerAdapter;

    /**
     * Holds one red-dot view per tab, in tab order. Index 0 belongs to the achievement tab and
     * index 1 to the event tab, as filled by the tab loop in initViews.
     */
    private List<View> redDots;

    private String[] tabTitles;
    private ImageView emptyView;
    private View rootView;

    private BadgeDetailPopup detailDialog;

    /**
     * Zero-based page of event medals last requested.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BadgeWallActivity.class.getName());
        super.onCreate(savedInstanceState);
        // 注入 ARouter
        ARouter.getInstance().inject(this);
        rootView = LayoutInflater.from(this).inflate(R.layout.kk_activity_badge_wall, null);
        setContentView(rootView);
        initViews();
        loadRedPoints();
        loadAchievementMedals();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * A load of false restarts from page 0; true requests the next page. The page size is fixed at
     * 10. Example: a fresh load followed by two load-more calls requests pages 0, 1 and 2. The
     * counter moves before the request is sent, so a failed load-more still advances it.
     */
    private void loadEventMedals(boolean load) {
        if (!load) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        ApiManager.getInstance().getEventMedal(pageIndex, 10, new ApiCallback<EventMedal>() {
            @Override
            public void onSuccess(EventMedal eventMedal) {
                if (medalAdapter != null) {
                    // Replaces the worn-medal strip with the event response's wear list.
                    // loadAchievementMedals fills the same adapter, so the later of the two
                    // responses wins.
                    medalAdapter.setNewData(eventMedal.wearMedalList);
                }
                if (eventFragment != null) {
                    eventFragment.showMedals(eventMedal, load);
                }
                // The event tab's dot is hidden only when the pager shows that tab at the moment
                // the response arrives.
                if (redDots != null && !redDots.isEmpty()
                        && redDots.get(1) != null && viewPager.getCurrentItem() == 1) {
                    redDots.get(1).setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(long code, String message) {
                if (eventFragment != null) {
                    // load is passed through unchanged, as it is to showMedals on success.
                    eventFragment.showError(code, message, load);
                }

            }
        });
    }

    private void initViews() {
        fragments = new ArrayList<>();
        redDots = new ArrayList<>();
        findViewById(R.id.kk_bw_toolbar_title).setOnClickListener(this);
        tabTitles = getResources().getStringArray(R.array.kk_bw_frag_title);
        tabLayout = findViewById(R.id.kk_bw_tabLayout);
        viewPager = findViewById(R.id.kk_bw_viewpager);

        // The order of this list sets pager positions: achievement at 0, event at 1. The position
        // checks in the load callbacks and in onPageSelected rely on this order.
        achievementFragment = new AchievementMedalFragment();
        eventFragment = new EventBadgeFragment();
        fragments.add(achievementFragment);
        fragments.add(eventFragment);

        pagerAdapter = new BadgePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        badgeRecyclerView = findViewById(R.id.kk_bw_rv);
        // reverseLayout is true, so the strip is laid out starting from the right end.
        badgeRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        medalAdapter = new BadgeWallAdapter(0);
        badgeRecyclerView.setAdapter(medalAdapter);
        // 空视图
        emptyView = new ImageView(this);
        emptyView.setImageResource(R.drawable.kk_badge_wall_empty_icon);

        // The adapter shows this image while the worn-medal list is empty.
        medalAdapter.setEmptyView(emptyView);

        // 刷新成就勋章
        achievementFragment.setRefreshListener(this::loadAchievementMedals);
        // The fragment's callback hands over an untyped value that is cast to Boolean: true means
        // next page, false means restart from page 0.
        eventFragment.setCallback((load) -> loadEventMedals((Boolean) load));

        // Uses the same lazy popup pattern as the achievement fragment. The tapped worn medal is
        // rebuilt as a CustomMedalList because that is the type showMedal takes.
        medalAdapter.setOnItemClickListener((adapter, view, position) -> {
            trackPage("badge_detail");
            ObjectUtils.runIfEmpty(detailDialog, () -> {
                detailDialog = new BadgeDetailPopup(this);
            });
            ObjectUtils.ifNotEmpty(detailDialog, o -> {
                CustomWearMedalList model = (CustomWearMedalList) medalAdapter.getData().get(position);
                detailDialog.showMedal(new CustomMedalList(model.medalId, model.icon,
                        model.name, model.desc, 1, 1, model.expire, model.currentValue, model.totalValue, model.getTime, model.getRank));
                detailDialog.showAtBottom(rootView);
                // After the popup reports back, both lists are reloaded, since both responses feed
                // the worn strip.
                detailDialog.setListener(() -> {
                    loadAchievementMedals();
                    loadEventMedals(false);
                });
            });
        });

        // Runs after setupWithViewPager so every tab exists. Each tab gets a custom view; the
        // first title is coloured dark and the rest grey. Each tab's dot view is appended to
        // redDots in index order.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CommonTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.kk_tablayout_custom_view);
            ((TextView) tab.getCustomView().findViewById(R.id.kk_tab_title)).setText(tabTitles[i]);
            ((TextView) tab.getCustomView().findViewById(R.id.kk_tab_title)).
                    setTextColor(ResUtil.getColor2(i == 0 ? R.color.kk_333333 : R.color.kk_a8aab3));
            redDots.add(tab.getCustomView().findViewById(R.id.kk_tab_flag));
        }

        // Keeps title colours in step with selection: dark for the newly selected tab, grey for
        // the one just left. Tabs without a custom view are skipped.
        tabLayout.addOnTabSelectedListener(new CommonTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(CommonTabLayout.Tab tab) {
                if (tab.getCustomView() == null) return;
                ((TextView) tab.getCustomView().findViewById(R.id.kk_tab_title)).
                        setTextColor(ResUtil.getColor2(R.color.kk_333333));

            }

            @Override
            public void onTabUnselected(CommonTabLayout.Tab tab) {
                if (tab.getCustomView() == null) return;
                ((TextView) tab.getCustomView().findViewById(R.id.kk_tab_title)).
                        setTextColor(ResUtil.getColor2(R.color.kk_a8aab3));
            }

            @Override
            public void onTabReselected(CommonTabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Position 0 is reported as honor_badge; any other position as event_badge.
                trackPage(position == 0 ? "honor_badge" : "event_badge");
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Also serves as the achievement fragment's refresh callback. On success it updates the worn
     * strip, the fragment and the first tab's dot; on error only the fragment is told.
     */
    private void loadAchievementMedals() {
        ApiManager.getInstance().getAchievementMedals(new ApiCallback<AchievementMedals>() {
            @Override
            public void onSuccess(AchievementMedals achievementMedals) {
                if (medalAdapter != null) {
                    medalAdapter.setNewData(achievementMedals.wearMedalList);
                }
                if (achievementFragment != null) {
                    achievementFragment.showMedals(achievementMedals);
                }
                if (redDots != null && !redDots.isEmpty()
                        && redDots.get(0) != null && viewPager.getCurrentItem() == 0) {
                    redDots.get(0).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(long code, String message) {
                if (achievementFragment != null) {
                    achievementFragment.showError(code, message);
                }
            }
        });
    }

    private void loadRedPoints() {
        ApiManager.getInstance().getBadgeRedPoint(new ApiCallback<BadgeRedPoint>() {
            @Override
            public void onSuccess(BadgeRedPoint badgeRedPoint) {
                // Returns early if the response arrives before initViews has filled redDots.
                if (redDots == null || redDots.isEmpty()) return;

                // Traced from the cases: -1 hides every dot and 0 shows every dot. A value of 1
                // hides only the first dot, and 2 shows only the second. Any other value hides
                // every dot. Cases 1 and 2 leave the other dot as it was.
                switch (badgeRedPoint.medalGroupRedPoint) {
                    case -1:
                    case 0:
                        for (View dot : redDots) {
                            dot.setVisibility(badgeRedPoint.medalGroupRedPoint == -1 ? View.GONE : View.VISIBLE);
                        }
                        break;
                    case 1:
                        redDots.get(0).setVisibility(View.GONE);
                        break;
                    case 2:
                        redDots.get(1).setVisibility(View.VISIBLE);
                        break;
                    default:
                        for (View dot : redDots) {
                            dot.setVisibility(View.GONE);
                        }
                        break;
                }

            }

            // Errors are ignored, so the dots stay as they are.
            @Override
            public void onError(long code, String message) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press, including the toolbar-title tap that routes here
        // through onClick.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.kk_bw_toolbar_title) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the popup only if a worn-medal tap ever created it.
        ObjectUtils.ifNotEmpty(detailDialog, o -> {
            detailDialog.release();
            detailDialog = null;
        });
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BadgeWallActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BadgeWallActivity.class.getName());
        super.onResume();
        // A page view with id "99" is reported on every resume, not only the first.
        trackPage("99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void trackPage(String pageId) {
        StatisticsReporter.insertNormalPage("my_badge_page", pageId);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BadgeWallActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {

        NBSApplicationStateMonitor.getInstance().activityStarted(BadgeWallActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BadgeWallActivity.class.getName());
        super.onStop();
    }
}
