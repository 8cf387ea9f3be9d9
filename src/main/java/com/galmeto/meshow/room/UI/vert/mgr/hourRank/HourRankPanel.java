/*
 * Hour-rank panel that hosts two board pages, actor and user, in a ViewPager with a MagicIndicator
 * tab strip. Views are built lazily: the first getView call inflates the layout and runs
 * initViews, which creates the pages and wires the adapter, navigator and page-change listener.
 * Selecting a page, or calling refresh, asks the current page to refresh itself. Fetched results
 * come back through onHourRankInfo, which updates the shared time header and routes the data to
 * the page whose rank type matches. clear releases every page and drops the callback.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class HourRankPanel implements RankPage {

    private final static String TAG = HourRankPanel.class.getSimpleName();
    /**
     * This callback is passed to every board page when it is created, and clear sets it to null.
     */
    protected HourRankBoardPage.RankBoardCallback listener;
    /**
     * List order is tab order: index 0 is the actor page and index 1 the user page, as added in
     * initViews. The adapter, the indicator and the click statistics all rely on these indices.
     */
    protected List<RankPage> rankPages;
    protected Context context;
    private HourRankTabView timeHeader;
    private View rootView;
    private HourRankPagerAdapter pagerAdapter;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    public HourRankPanel(Context context, HourRankBoardPage.RankBoardCallback callback) {
        this.context = context;
        rankPages = new ArrayList<>();
        listener = callback;
    }

    /**
     * Factory for the first page, protected so a subclass can supply its own. The panel calls it
     * only from initViews.
     */
    protected HourRankBoardPage createActorPage() {
        return new HourRankBoardPage(context, HourRankBoardPage.RankType.lastHourActor, listener);
    }


    @Override
    public void clear() {
        // Each page is cleared before the list is emptied. Afterwards requestPageData returns
        // early and findPage returns null.
        if (rankPages != null) {
            for (RankPage item : rankPages) {
                item.clear();
            }
            rankPages.clear();
        }

        listener = null;
    }

    /**
     * The header is created on the first call, using the panel's title. Until then updateTimeRange
     * does nothing.
     */
    public HourRankTabView getTimeHeader() {
        if (timeHeader == null)
            timeHeader = new HourRankTabView(context, getTitle());
        return timeHeader;
    }

    protected HourRankBoardPage createUserPage() {
        return new HourRankBoardPage(context, HourRankBoardPage.RankType.lastHourUser, listener);
    }

    /**
     * Call this only once, right after getView inflates rootView. A second call would add two more
     * pages to rankPages.
     */
    protected void initViews() {
        indicator = rootView.findViewById(R.id.rank_board_indicator);
        viewPager = rootView.findViewById(R.id.rank_board_viewpager);

        rankPages.add(createActorPage());
        rankPages.add(createUserPage());

        pagerAdapter = new HourRankPagerAdapter(rankPages);

        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(context);
        // Adjust mode spreads the tab titles across the strip's width instead of making them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return rankPages.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView simplePagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                // Titles come from the pager adapter, so tab labels stay in the same order as the
                // pages.
                simplePagerTitleView.setText(pagerAdapter.getPageTitle(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setSelectedColor(ResUtil.getColor2(R.color.kk_333333));
                simplePagerTitleView.setNormalColor(ResUtil.getColor2(R.color.kk_a8aab3));

                simplePagerTitleView.setOnClickListener(view -> {
                    viewPager.setCurrentItem(index);
                    // Index 0 is logged as the actor tab and any other index as the user tab,
                    // matching the order the pages were added.
                    StatisticsReporter.insertNormalPage("hour_rank_detail_page", index == 0 ? "hour_rank_actor_rank_click" : "hour_rank_user_rank_click");
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 18));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResUtil.getColor2(R.color.kk_FF9350));
                return indicator;
            }
        });

        indicator.setNavigator(navigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the line
        // follows swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);

        viewPager.setAdapter(pagerAdapter);
        // This runs before the page-change listener is added, so the line by itself requests no
        // data.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The enter and exit calls bracket the handler for the monitoring agent, so
                // requestPageData has to stay between them.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                requestPageData(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public String getTitle() {
        return AppUtils.getStringRes(R.string.kk_last_hour);
    }

    @Override
    public View getView() {
        if (rootView == null) {
            // Views and pages exist only after this first call, which also runs initViews.
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_hour_rank_page, null);
            initViews();
        }
        return rootView;
    }

    protected void requestPageData(int position) {
        Log.d(TAG, "requestDataOnPageSelected position = " + position + " mRankBoardPages = " + rankPages + " mRankBoardPages.size() = " + (rankPages != null ? rankPages.size() : "null"));
        // When there are no pages (getView not called yet, or after clear) the request is skipped.
        // Otherwise position is expected to be a pager index, 0 or 1.
        if (rankPages == null || rankPages.size() == 0)
            return;
        rankPages.get(position).refresh();
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refreshData mViewPager = " + viewPager);

        // viewPager is assigned only inside initViews, so a refresh before getView does nothing.
        if (viewPager == null)
            return;

        requestPageData(viewPager.getCurrentItem());
    }

    public void updateTimeRange(long startTime, long endTime) {
        if (timeHeader == null)
            return;
        timeHeader.setTimeRange(startTime, endTime);
    }

    public void onHourRankInfo(HourRankBoardPage.RankType rankType, HourRankInfo hourRankInfo) {
        // hourRankInfo must not be null, because its times are read first. For example, a
        // lastHourUser result updates the header and then reaches only the page at index 1.
        Log.d(TAG, "onGotHourRankInfo rankType = " + rankType + " hourRankInfo = " + hourRankInfo);
        // update time
        updateTimeRange(hourRankInfo.startTime, hourRankInfo.endTime);
        // update rank board
        ObjectUtils.ifNotEmpty(findPage(rankType), page -> page.showRankInfo(hourRankInfo));
    }

    private HourRankBoardPage findPage(HourRankBoardPage.RankType rankType) {
        if (rankPages == null) {
            return null;
        }

        for (RankPage item : rankPages) {
            // Only HourRankBoardPage entries have a rank type, so other RankPage implementations
            // are skipped. The first match is returned.
            if (item != null && item instanceof HourRankBoardPage) {
                HourRankBoardPage page = (HourRankBoardPage) item;
                if (rankType == page.getRankType()) {
                    return page;
                }
            }
        }

        return null;
    }
}
