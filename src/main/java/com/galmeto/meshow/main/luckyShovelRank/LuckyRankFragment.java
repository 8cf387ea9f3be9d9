/*
 * Builds one ranking tab of the lucky-shovel screen: a tab strip over a ViewPager of child ranking
 * fragments, whose set depends on the type passed through newInstance. onCreate reads that type
 * from the arguments, and initView later uses it to choose the title and period-type arrays, the
 * child fragment class and the tab strip width. initView then wires the pager, the tabs and a page
 * listener that reports tab clicks. The child list is built by initView and released in onDestroy.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.main.leaderboard.LeaderboardPagerAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import android.util.Log;

import java.util.ArrayList;

public class LuckyRankFragment extends BaseFragment {
    private static final String TAG = LuckyRankFragment.class.getSimpleName();

    private ViewPager viewPager;
    private LeaderboardPagerAdapter adapter;
    private ArrayList<Fragment> fragments;

    private CommonTabLayout tabLayout;
    /**
     * Stays -1 when no arguments were given; -1 matches no case in initView, so no child pages are
     * added.
     */
    private int type = -1;

    private String[] titles;
    /**
     * Parallel to titles: types[i] is the argument for the child fragment shown under titles[i].
     */
    private int[] types;

    /**
     * The type goes into the arguments bundle under "TYPE", so it is available again when the
     * framework recreates the fragment.
     */
    public static LuckyRankFragment newInstance(int type) {
        LuckyRankFragment fragment = new LuckyRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_fragment_lucky_shovel_rank;
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initViews mType = " + type + " this = " + this);
        // Returns before any view is touched when the fragment has no context.
        if (getContext() == null || getContext().getResources() == null)
            return;
        fragments = new ArrayList<>();
        tabLayout = (CommonTabLayout) findView(R.id.kk_frag_tab_layout);
        viewPager = (ViewPager) findView(R.id.kk_frag_weekly_viewpager);
        ViewGroup.LayoutParams l = tabLayout.getLayoutParams();
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setTabTextColors(getResources().getColor(R.color.kk_white_50), getResources().getColor(R.color.kk_ffffff));
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Types 1 and 2 share the user title and type arrays but build different child fragment
        // classes; type 3 uses the talent arrays and a narrower 160dp strip, against 240dp for the
        // others.
        switch (type) {
            case 1:
                titles = getContext().getResources().getStringArray(R.array.kk_lucky_shovel_rank_user_title_list);
                types = getContext().getResources().getIntArray(R.array.kk_lucky_shovel_rank_user_type_list);
                // The loop runs to titles.length and indexes types, so each type array must be at
                // least as long as its title array.
                for (int i = 0; i < titles.length; i++) {
                    fragments.add(LuckyShovelSentRankFragment.newInstance(types[i]));
                }
                l.width = AppUtils.dpToPxApp(240.0F);
                break;
            case 3:
                titles = getContext().getResources().getStringArray(R.array.kk_lucky_shovel_rank_talent_title_list);
                types = getContext().getResources().getIntArray(R.array.kk_lucky_shovel_rank_talent_type_list);
                for (int i = 0; i < titles.length; i++) {
                    fragments.add(LuckyShovelRankFragment.newInstance(types[i]));
                }
                l.width = AppUtils.dpToPxApp(160.0F);
                break;
            case 2:
                titles = getContext().getResources().getStringArray(R.array.kk_lucky_shovel_rank_user_title_list);
                types = getContext().getResources().getIntArray(R.array.kk_lucky_shovel_rank_user_type_list);
                for (int i = 0; i < titles.length; i++) {
                    fragments.add(LuckyShovelGiftRankFragment.newInstance(types[i]));
                }
                l.width = AppUtils.dpToPxApp(240.0F);
                break;
        }
        tabLayout.setLayoutParams(l);
        adapter = new LeaderboardPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the custom-view loop below must
        // run after it.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < adapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(R.layout.kk_leader_boards_tab_item);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The enter and exit instrumentation calls bracket all the reporting done in this
                // callback.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // What a position means depends on type: for type 1, pages 0, 1 and 2 report
                // daily, weekly and total tab clicks; for type 3, pages 0 and 1 report weekly and
                // total; type 2 reports nothing.
                switch (position) {
                    case 0:
                        if (type == 1) {
                            StatisticsReporter.report("lucky_shovel_top_users", "lucky_top_users_daily_tab_click");
                        } else if (type == 3) {
                            StatisticsReporter.report("lucky_shovel_top_users", "lucky_top_talents_weekly_tab_click");
                        }
                        break;
                    case 1:
                        if (type == 1) {
                            StatisticsReporter.report("lucky_shovel_top_users", "lucky_top_users_weekly_tab_click");
                        } else if (type == 3) {
                            StatisticsReporter.report("lucky_shovel_top_users", "lucky_top_talents_total_tab_click");
                        }
                        break;
                    case 2:
                        if (type == 1) {
                            StatisticsReporter.report("lucky_shovel_top_users", "lucky_top_users_total_tab_click");
                        }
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its -1 default.
        if (this.getArguments() != null) {
            type = this.getArguments().getInt("TYPE");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties and drops the child list; the null check covers a destroy after initView
        // returned early, before it created the list.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
