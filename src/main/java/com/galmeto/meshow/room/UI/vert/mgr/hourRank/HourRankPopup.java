/*
 * Bottom popup for the hour rank. It holds a header with the time range and the top actor and top
 * user, a tab strip over a two-page ViewPager (page 0 this hour, page 1 last hour), and a card
 * with the viewer's own rank. Pages ask for data through rankTypeListener, which forwards to the
 * RankPopupListener owner. The owner answers through updateRankInfo, which routes each result to
 * its page by rank type and fills the own-rank card. updateTopOne fills the header, the head click
 * targets and the tab ranges, and the manager calls it before each show.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HourRankPopup extends BottomPopupWindow {
    private static final String TAG = HourRankPopup.class.getSimpleName();

    private Context context;
    private View contentView;
    /**
     * Holds two pages after construction: index 0 for this hour and index 1 for last hour.
     * findPageByType, the tab titles and updateTopOne rely on this order, and release empties the
     * list.
     */
    private List<RankPage> rankPages;
    private HourRankPagerAdapter rankPagerAdapter;
    /**
     * Owner callback, set to null by release. Every use goes through ObjectUtils.ifNotEmpty, so
     * callbacks after release are dropped.
     */
    private RankPopupListener listener;
    /**
     * Last data given to updateTopOne. The head click handlers read it, and release clears it.
     */
    private TopOneInfo topOneInfo;

    // 时间区间
    private TextView timeRangeText;

    // 时榜双榜（主播/用户）
    private CircleImageView topActorHead;
    private TextView topActorName;
    private TextView topActorBeans;
    private CircleImageView topUserHead;
    private TextView topUserName;
    private TextView topUserBeans;

    // Tab + ViewPager
    private MagicIndicator tabIndicator;
    private ViewPager rankViewPager;

    // 我的排名
    private TextView myRankText;
    private ImageView myRankImage;
    private CircleImageView myRankHead;
    private TextView myNickName;
    private TextView myBeansCount;
    private ImageView myBeansImage;

    /**
     * Inflates the layout without a parent, since the popup window hosts it. rankPages is created
     * before initViews because setupPagerAndTabs fills it.
     */
    public HourRankPopup(Context context, RankPopupListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_hour_rank_page_pop, null));
        setAnimationStyle(R.style.KKRoomPopupShareAnimation);
        this.context = context;
        this.listener = listener;
        contentView = getContentView();
        rankPages = new ArrayList<>();
        initViews();
    }

    /**
     * 初始化 viewpager 和 tab
     */
    private void setupPagerAndTabs() {
        // The order of these adds fixes the page indexes used everywhere else: index 0 serves
        // this-hour types and index 1 serves last-hour types.
        rankPages.add(new ThisHourRankPageFactory(context, rankTypeListener));
        rankPages.add(new HourRankPanel(context, rankTypeListener));

        rankPagerAdapter = new HourRankPagerAdapter(rankPages);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the tabs evenly across the indicator width instead of scrolling
        // them.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return rankPages.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab title is the page's own HourRankTabView, so a time range set through
                // the page header shows in the tab.
                HourRankTabView titleView = ((HourRankPanel) rankPages.get(index)).getTimeHeader();
                titleView.setOnClickListener(v -> {
                    rankViewPager.setCurrentItem(index);
                    // Index 0 is reported as a this-hour click, any other index as a last-hour
                    // click.
                    StatisticsReporter.insertNormalPage("hour_rank_detail_page",
                            index == 0 ? "this_hour_click" : "last_hour_click");
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 18));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The line color is transparent, so the selected tab is shown by HourRankTabView's
                // selected state rather than by a visible line.
                indicator.setColors(ResUtil.getColor2(R.color.transparent));
                return indicator;
            }
        });

        rankViewPager.setAdapter(rankPagerAdapter);
        rankViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page switch refreshes the page that is now current.
                refreshPages();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Binding forwards ViewPager scroll and selection events to the indicator, which then
        // calls onSelected and onDeselected on the tab views.
        ViewPagerHelper.bind(tabIndicator, rankViewPager);
        rankViewPager.setCurrentItem(0);
    }

    private void initViews() {
        // 标题栏
        ((TextView) contentView.findViewById(R.id.kk_title_text)).setText(AppUtils.getStringRes(R.string.kk_hour_board_star));
        contentView.findViewById(R.id.kk_title_bar_separate_line).setVisibility(View.GONE);

        ((ImageView) contentView.findViewById(R.id.right_bt)).setImageResource(R.drawable.kk_hour_rank_question_icon);
        // The left title button only closes the popup. The manager's dismiss listener then closes
        // the rules guide too.
        contentView.findViewById(R.id.left_bt).setOnClickListener(v -> {
            dismiss();
        });
        contentView.findViewById(R.id.right_bt).setOnClickListener(v -> {
            if (AppUtils.allowAction()) {
                showRulesDialog();
                StatisticsReporter.insertNormalPage("hour_rank_detail_page", "hour_rank_rules_click");
            }
        });

        timeRangeText = contentView.findViewById(R.id.hour_rank_time_range_tv);

        // 双榜头图：主播/用户
        topActorHead = contentView.findViewById(R.id.actor_top_head_cimg);
        // Head clicks pass the top actor's ids to the owner, which chooses between entering a room
        // and opening a profile. With no top-one or no actor, nothing happens and nothing is
        // reported.
        topActorHead.setOnClickListener(v -> {
            if (topOneInfo != null && topOneInfo.actorInfo != null) {
                ObjectUtils.ifNotEmpty(listener, x -> {
                    x.onRankItemClick(topOneInfo.actorInfo.userId, topOneInfo.actorInfo.roomSource,
                            topOneInfo.actorInfo.liveType, topOneInfo.actorInfo.screenType);
                });
                StatisticsReporter.insertNormalPage("hour_rank_detail_page", "hour_rank_top_actor_click");
            }
        });
        topActorName = contentView.findViewById(R.id.actor_top_nick_name_tv);
        topActorBeans = contentView.findViewById(R.id.actor_top_beans_tv);
        topUserHead = contentView.findViewById(R.id.user_top_head_cimg);
        // Same as the actor head, using the top user's ids and its own statistic key.
        topUserHead.setOnClickListener(v -> {
            if (topOneInfo != null && topOneInfo.userInfo != null) {
                ObjectUtils.ifNotEmpty(listener, x -> {
                    x.onRankItemClick(topOneInfo.userInfo.userId, topOneInfo.userInfo.roomSource,
                            topOneInfo.userInfo.liveType, topOneInfo.userInfo.screenType);
                });
                StatisticsReporter.insertNormalPage("hour_rank_detail_page", "hour_rank_top_user_click");
            }
        });
        topUserName = contentView.findViewById(R.id.user_top_nick_name_tv);
        topUserBeans = contentView.findViewById(R.id.user_top_beans_tv);

        // Tab 和 ViewPager
        tabIndicator = contentView.findViewById(R.id.hour_tab_ll);
        rankViewPager = contentView.findViewById(R.id.rank_view_pager);

        // 我的排名
        myRankText = contentView.findViewById(R.id.my_rank_tv);
        myRankImage = contentView.findViewById(R.id.my_rank_img);
        myRankHead = contentView.findViewById(R.id.my_rank_head_img);
        myNickName = contentView.findViewById(R.id.my_nick_name_tv);
        myBeansCount = contentView.findViewById(R.id.my_beans_count_tv);
        myBeansImage = contentView.findViewById(R.id.my_beans_img);

        setupPagerAndTabs();
    }

    private void showRulesDialog() {
        // Opens the rules page in a web view, with the URL passed through AppUtils.replaceDomain
        // first.
        RoomUtils.openWebViewWithBg(context, AppUtils.getStringRes(R.string.kk_hour_rank_rules_title),
                AppUtils.replaceDomain(ServerUrl.HOUR_RANK_RULES_URL.getUrl()),
                AppUtils.getColorRes(R.color.kk_ff4983));
    }

    /**
     * 刷新时榜列表：包含榜单更新与“我的排名”卡片
     */
    public void updateRankInfo(HourRankBoardPage.RankType rankType, HourRankInfo hourRankInfo) {
        // Results that arrive while the popup is hidden are dropped, as are null results.
        if (!isShowing()) return;
        ObjectUtils.ifNotEmpty(hourRankInfo, x -> {
            if (rankPages != null) {
                // The result goes to the page for its type. findPageByType returns null for any
                // type outside the four it handles, and the page update is then skipped.
                ObjectUtils.ifNotEmpty(findPageByType(rankType), y -> {
                    y.onHourRankInfo(rankType, hourRankInfo);
                });
            }

            // Only last-hour results overwrite the header range, which matches updateTopOne
            // filling it with the last-hour period.
            if (rankType == HourRankBoardPage.RankType.lastHourActor
                    || rankType == HourRankBoardPage.RankType.lastHourUser) {
                timeRangeText.setText(AppUtils.formatHourMinute(hourRankInfo.startTime, true)
                        + "-" + AppUtils.formatHourMinute(hourRankInfo.endTime, true));
            }

            // Ranks 1 to 3 show a badge image and hide the number. Any other value shows the
            // number, and zero or negative shows "--". Example: rank 2 shows the second badge,
            // rank 7 shows the text 7, rank 0 shows "--".
            switch (hourRankInfo.rank) {
                case 1:
                    myRankText.setVisibility(View.GONE);
                    myRankImage.setImageResource(R.drawable.kk_pk_season_rank_num_1);
                    myRankImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    myRankText.setVisibility(View.GONE);
                    myRankImage.setImageResource(R.drawable.kk_pk_season_rank_num_2);
                    myRankImage.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    myRankText.setVisibility(View.GONE);
                    myRankImage.setImageResource(R.drawable.kk_pk_season_rank_num_3);
                    myRankImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    myRankImage.setVisibility(View.GONE);
                    myRankImage.setImageResource(R.drawable.kk_pk_season_rank_num_3);
                    myRankText.setText(hourRankInfo.rank > 0 ? String.valueOf(hourRankInfo.rank) : "--");
                    myRankText.setVisibility(View.VISIBLE);
                    break;
            }

            // The viewer's avatar is loaded at 50 dp, chosen by gender and portrait.
            GlideImageUtil.loadAvatarWithSize(context, hourRankInfo.gender, AppUtils.dpToPxApp(50f), hourRankInfo.portrait, myRankHead);
            // The nickname passes through AppUtils.ellipsize with a limit of 10. A null or empty
            // nickname leaves the field blank.
            myNickName.setText(TextUtils.isEmpty(hourRankInfo.nickname) ? "" : AppUtils.ellipsize(hourRankInfo.nickname, 10));
            // A rank of exactly 0 shows the no-ranking string and hides the bean icon. Any other
            // value, negative ones included, shows the formatted coin count.
            if (hourRankInfo.rank == 0) {
                myBeansCount.setText(AppUtils.getStringRes(R.string.kk_hour_rank_no_ranking));
                myBeansImage.setVisibility(View.GONE);
            } else {
                myBeansCount.setText(AppUtils.formatCount(hourRankInfo.coinCount));
                myBeansImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 刷新时榜列表
     */
    public void refreshPages() {
        Log.d(TAG, "refreshData mRankPages = " + rankPages +
                " mRankPages.size() = " + (rankPages != null ? rankPages.size() : "null") + " mRankViewPager = " + rankViewPager);
        // Returns early for an empty list after release or a missing pager, then refreshes only
        // the page currently shown.
        if (rankPages == null || rankPages.size() == 0 || rankViewPager == null) return;
        rankPages.get(rankViewPager.getCurrentItem()).refresh();
    }

    /**
     * 更新顶部双榜与“本时榜/上一时榜”时间区间
     */
    public void updateTopOne(TopOneInfo topOne) {
        // A null top-one is ignored and the previous data stays on screen.
        if (topOne == null) return;
        topOneInfo = topOne;
        // 头部时间区间以上一时榜为主
        timeRangeText.setText(AppUtils.formatHourMinute(topOne.lastStartTime, true)
                + "-" + AppUtils.formatHourMinute(topOne.lastEndTime, true));

        // 主播第一头
        ObjectUtils.ifNotEmptyOrElse(topOne.actorInfo, x -> {
            // Top-one heads are loaded at 75 dp and names are cut with a limit of 12.
            GlideImageUtil.loadAvatarWithSize(context, x.gender, AppUtils.dpToPxApp(75f), x.portrait, topActorHead);
            topActorName.setText(AppUtils.ellipsize(x.nickname, 12));
            topActorBeans.setText(AppUtils.formatCount(x.coinCount));
        }, () -> {
            // Without an actor, the card shows the empty head, the waiting text and 0 coins.
            topActorHead.setImageResource(R.drawable.kk_rank_empty_head);
            topActorName.setText(AppUtils.getStringRes(R.string.kk_hour_rank_waiting_you));
            topActorBeans.setText(String.valueOf(0));
        });

        // 用户第一头
        ObjectUtils.ifNotEmptyOrElse(topOne.userInfo, x -> {
            GlideImageUtil.loadAvatarWithSize(context, x.gender, AppUtils.dpToPxApp(75f), x.portrait, topUserHead);
            topUserName.setText(AppUtils.ellipsize(x.nickname, 12));
            topUserBeans.setText(AppUtils.formatCount(x.coinCount));
        }, () -> {
            // Without a user, the card shows the same placeholders as the actor card.
            topUserHead.setImageResource(R.drawable.kk_rank_empty_head);
            topUserName.setText(AppUtils.getStringRes(R.string.kk_hour_rank_waiting_you));
            topUserBeans.setText(String.valueOf(0));
        });

        // The tab ranges follow page order: page 0 gets this hour's startTime and endTime, page 1
        // gets the last hour's. The header above shows only the last hour.
        if (rankPages != null && rankPages.size() > 1) {
            ((HourRankPanel) rankPages.get(0)).getTimeHeader().setTimeRange(topOne.startTime, topOne.endTime);
            ((HourRankPanel) rankPages.get(1)).getTimeHeader().setTimeRange(topOne.lastStartTime, topOne.lastEndTime);
        }
    }

    @Override
    public void showAtBottom(View parent) {
        // The current page refreshes 500 ms after each show, posted on the parent view, so
        // reopening the popup reloads it.
        super.showAtBottom(parent);
        parent.postDelayed(() -> {
            refreshPages();
        }, 500);
    }


    /**
     * 事件回调接口
     */
    public interface RankPopupListener {
        /**
         * Called when a page needs a rank type loaded. The manager turns this into a presenter
         * request.
         */
        void onRankTypeSelected(HourRankBoardPage.RankType rankType);

        /**
         * Carries the ids of a clicked actor or user. The manager uses liveType to choose between
         * a room and a profile.
         */
        void onRankItemClick(long targetId, int targetSource, int liveType, int screenType);
    }

    /**
     * Bridge from the pages to listener. Field initializers run before the constructor body, so
     * this is set by the time setupPagerAndTabs hands it to the pages. It reads listener on each
     * call, so pages stop reaching the owner once release nulls it.
     */
    private HourRankBoardPage.RankBoardCallback rankTypeListener = new HourRankBoardPage.RankBoardCallback() {
        @Override
        public void loadRank(HourRankBoardPage.RankType rankType) {
            ObjectUtils.ifNotEmpty(listener, x -> {
                x.onRankTypeSelected(rankType);
            });
        }

        @Override
        public void enterRoom(long targetId, int targetSource, int liveType, int screenType) {
            ObjectUtils.ifNotEmpty(listener, x -> {
                x.onRankItemClick(targetId, targetSource, liveType, screenType);
            });
        }
    };

    /**
     * Maps the two this-hour types to page 0 and the two last-hour types to page 1. Any other type
     * yields null.
     */
    private HourRankPanel findPageByType(HourRankBoardPage.RankType rankType) {
        if (rankPages == null) return null;
        HourRankPanel rankPage = null;
        switch (rankType) {
            case thisHourActor:
            case thisHourUser:
                rankPage = (HourRankPanel) rankPages.get(0);
                break;
            case lastHourActor:
            case lastHourUser:
                rankPage = (HourRankPanel) rankPages.get(1);
                break;
        }
        return rankPage;
    }

    /**
     * Clears every page and empties the list, then drops topOneInfo and listener. Afterwards
     * refreshPages returns early and the head clicks do nothing.
     */
    public void release() {
        if (rankPages != null) {
            for (RankPage rankPage : rankPages) {
                rankPage.clear();
            }
            rankPages.clear();
        }
        topOneInfo = null;
        listener = null;
    }

}
