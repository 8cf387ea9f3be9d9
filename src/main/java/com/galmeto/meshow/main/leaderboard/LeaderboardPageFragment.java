/*
 * Shows one leaderboard tab whose content depends on the integer "TYPE" argument, which onCreate
 * reads before initView runs. initView chooses the titles and child pages for that type: two
 * GiftRankFragment pages for 0, one SpecialRankFragment with the tab strip hidden for 1, and one
 * LeaderboardFragment or RichLeaderboardFragment per title for 2 and 3. It places them in a
 * LeaderboardPagerAdapter on the child fragment manager and wires page-change reporting. It then
 * calls setupIndicator, which sizes and builds a pill-style tab strip from those same fragments
 * and that adapter.
 */
package com.galmeto.meshow.main.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class LeaderboardPageFragment extends BaseFragment {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private LeaderboardPagerAdapter pagerAdapter;
    private String[] titles;
    private ArrayList<Fragment> fragments;

    /**
     * Stays -1 until onCreate reads the arguments. With -1 or any value outside 0 to 3, initView's
     * switch leaves titles null and fragments empty, so the pager shows no pages and the indicator
     * shows no tabs.
     */
    private int type = -1;

    /**
     * Type 0 has two tabs, so the strip is narrowed to 186dp. Because adjust mode shares the width
     * evenly, each tab gets 93dp, which fits the 89dp highlight. Other types use a 320dp strip
     * with a 79dp highlight.
     */
    private void setupIndicator() {
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        int lineWidth;
        if (type == 0) {
            params.width = AppUtils.dp2px(186f);
            lineWidth = AppUtils.dp2px(89f);
        } else {
            params.width = AppUtils.dp2px(320f);
            lineWidth = AppUtils.dp2px(79f);


        }
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against onDestroy having set fragments to null.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView scalePagerTitleView = new ClipPagerTitleView(context);
                scalePagerTitleView.setText(String.valueOf(pagerAdapter.getPageTitle(index)));
                // A clip title draws the grey text color outside the highlight and the white clip
                // color where the highlight pill covers it.
                scalePagerTitleView.setTextColor(ResUtil.getColor(R.color.kk_a8aab3));
                scalePagerTitleView.setClipColor(ResUtil.getColor(R.color.kk_white));
                scalePagerTitleView.setTextSize(AppUtils.sp2px(13f));
                scalePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return scalePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(lineWidth);
                // A corner radius of half the 24dp line height turns the highlight into a fully
                // rounded pill behind the title text.
                indicator.setLineHeight(AppUtils.dp2px(24f));
                indicator.setRoundRadius(AppUtils.dp2px(12f));
                // fixed line width
                indicator.setMode(2);
                indicator.setColors(ResUtil.getColor(R.color.kk_6A4DFF));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // The width set on params earlier only takes effect once the params are applied here.
        indicator.setLayoutParams(params);

    }

    /**
     * The type is stored under "TYPE", which onCreate reads back, so it survives fragment
     * re-creation through the arguments bundle.
     */
    public static LeaderboardPageFragment newInstance(int type) {
        LeaderboardPageFragment leaderboardPageFragment = new LeaderboardPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        leaderboardPageFragment.setArguments(bundle);
        return leaderboardPageFragment;
    }

    @Override
    protected int getLayoutId() {
        return (R.layout.kk_fragment_leaderboard);
    }

    @Override
    protected void initView() {
        // An early return skips all setup, leaving the pager without an adapter and setupIndicator
        // uncalled.
        if (getContext() == null || getContext().getResources() == null) {
            return;
        }

        fragments = new ArrayList<>();
        indicator = (MagicIndicator) findView(R.id.kk_frag_tab_layout);
        viewPager = (ViewPager) findView(R.id.kk_frag_weekly_viewpager);
        switch (type) {
            case 0:
                titles = getContext().getResources().getStringArray(R.array.kk_gift_rank_title_list);
                fragments.add(GiftRankFragment.newInstance(1));
                fragments.add(GiftRankFragment.newInstance(2));
                break;
            case 1:
                // A single empty title matches the single page, so getPageTitle(0) stays in range.
                // setupIndicator still builds a strip, but it stays hidden.
                titles = new String[]{""};
                indicator.setVisibility(View.GONE);
                fragments.add(SpecialRankFragment.newInstance(2));
                break;
            case 2:
                titles = getContext().getResources().getStringArray(R.array.kk_room_star_rank_title_list);
                // One child per title, and child i receives i, so page position i lines up with
                // title i.
                for (int i = 0; i < titles.length; i++) {
                    fragments.add(LeaderboardFragment.newInstance(i));
                }
                break;
            case 3:
                titles = getContext().getResources().getStringArray(R.array.kk_room_star_rank_title_list);
                for (int i = 0; i < titles.length; i++) {
                    fragments.add(RichLeaderboardFragment.newInstance(i));
                }
                break;
        }
        // The child fragment manager is used because these pages are nested inside this fragment,
        // not the activity.
        pagerAdapter = new LeaderboardPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // The event depends on both position and type. For example, with type 3 at
                // position 2, "top_user_page" is reported with "30_days". Type 0 reports only
                // positions 0 and 1, and type 1 reports nothing.
                switch (i) {
                    case 1:
                        if (type == 0) {
                            StatisticsReporter.reportWithContext(getContext(), "weekly_star_page", "last_week");
                        }
                        if (type == 2) {
                            StatisticsReporter.reportWithContext(getContext(), "actor_list_page", "7_days");
                        }
                        if (type == 3) {
                            StatisticsReporter.reportWithContext(getContext(), "top_user_page", "7_days");
                        }
                        break;
                    case 2:
                        if (type == 2) {
                            StatisticsReporter.reportWithContext(getContext(), "actor_list_page", "30_days");
                        }
                        if (type == 3) {
                            StatisticsReporter.reportWithContext(getContext(), "top_user_page", "30_days");
                        }
                        break;
                    case 3:
                        if (type == 2) {
                            StatisticsReporter.reportWithContext(getContext(), "actor_list_page", "total");
                        }
                        if (type == 3) {
                            StatisticsReporter.reportWithContext(getContext(), "top_user_page", "total");
                        }
                        break;
                    case 0:
                        if (type == 0) {
                            StatisticsReporter.reportWithContext(getContext(), "weekly_star_page", "weekly");
                        }
                        if (type == 2) {
                            StatisticsReporter.reportWithContext(getContext(), "actor_list_page", "daily");
                        }
                        if (type == 3) {
                            StatisticsReporter.reportWithContext(getContext(), "top_user_page", "daily");
                        }
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs last because it reads indicator, viewPager, fragments and pagerAdapter, all
        // assigned above.
        setupIndicator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps -1.
        if (getArguments() != null)
            type = getArguments().getInt("TYPE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list that the pager adapter also holds, so the adapter's count drops
        // to 0.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
