/*
 * Displays rankings in a single ViewPager that is rebuilt either as two gift pages or as four star
 * tabs, chosen from a dropdown opened by tapping the title. onCreate builds the gift pages;
 * picking entry 0 in the dropdown rebuilds them, and any other entry builds the star tabs, each
 * time inflating new page views and installing a new pager adapter. Requests go through the bound
 * presenter, which answers through the RankView callbacks. These route results by index (1 or 2
 * for gift pages) or by rankType (0 to 3 for star tabs) to the matching list, progress bar and
 * empty text.
 */
package com.galmeto.meshow.main.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.pop.RankColorPop;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.sns.httpparser.WeekGiftRankingParser;
import com.galmeto.meshow.struct.MediaInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

/**
 * Implements RankView so the presenter's results arrive in the show* callbacks below.
 */
@PresenterBinding
@NBSInstrumented
public class NewRankActivity extends BaseMvpActivity<RankView, RankPresenter>
        implements RankView {
    /**
     * Gift pages, one per entry of kk_gift_rank_title_list; the handlers index only positions 0
     * and 1.
     */
    private ArrayList<View> giftPageViews;
    /**
     * Star tab pages; non-null only once setupStarTabs has run, and the handlers expect exactly
     * four.
     */
    private ArrayList<View> starPageViews;
    private String[] giftTitles;
    private String[] starTitles;
    private RankPagerAdapter giftPagerAdapter;
    private RankPagerAdapter starPagerAdapter;
    /**
     * Gift page 0 pairs with index and first argument 1 throughout, and page 1 with 2.
     */
    private WeekStarRankAdapter giftAdapterPage0;
    private WeekStarRankAdapter giftAdapterPage1;
    /**
     * Star tab lists and adapters; the digit in each name equals the rankType that routes to it.
     */
    private ListView listTab0;
    private ListView listTab1;
    private ListView listTab2;
    private ListView listTab3;
    private RankAdapter adapterTab0;
    private RankAdapter adapterTab1;
    private RankAdapter adapterTab2;
    private RankAdapter adapterTab3;
    private ListView giftListPage0;
    private ListView giftListPage1;
    private AnimProgressBar giftProgressPage0;
    private AnimProgressBar giftProgressPage1;
    private AnimProgressBar progressBarTab0;
    private AnimProgressBar progressBarTab1;
    private AnimProgressBar progressBarTab2;
    private AnimProgressBar progressBarTab3;
    private TextView giftEmptyPage0;
    private TextView giftEmptyPage1;
    /**
     * Dropdown content, created on the first title tap; its selected text sets the title and
     * decides which star API loadStarPage calls.
     */
    private RankColorPop popup;
    /**
     * Window that hosts popup anchored on rootView; reset in onDestroy.
     */
    private PopupHelper dropdownWindow;
    private View rootView;
    private TextView titleText;
    private View titleArrow;
    private CommonTabLayout tabLayout;
    private TextView starEmptyTab0, starEmptyTab1, starEmptyTab2, starEmptyTab3;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // 礼物接口
            if (giftPageViews != null && giftPageViews.size() == 2) {
                switch (position) {
                    case 0:
                        if (giftAdapterPage0 != null && giftAdapterPage0.isEmpty()) {
                            // Sends the same first request that setupViews sends for this page.
                            fetchRank(1, 1, 10, false);
                        }
                        break;
                    case 1:
                        if (giftAdapterPage1 != null && giftAdapterPage1.isEmpty()) {
                            fetchRank(2, 1, 10, false);
                        }
                        break;
                }
            }
            // 主播接口
            if (starPageViews != null && starPageViews.size() == 4) {
                switch (position) {
                    case 0:
                        if (adapterTab0 != null && adapterTab0.isEmpty()) {
                            // A tab is loaded only while its adapter is empty, so returning to a
                            // filled tab does not fetch again.
                            loadStarPage(0);
                        }
                        break;
                    case 1:
                        if (adapterTab1 != null && adapterTab1.isEmpty()) {
                            loadStarPage(1);
                        }
                        break;
                    case 2:
                        if (adapterTab2 != null && adapterTab2.isEmpty()) {
                            loadStarPage(2);
                        }
                        break;
                    case 3:
                        if (adapterTab3 != null && adapterTab3.isEmpty()) {
                            loadStarPage(3);
                        }
                        break;
                }
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            showRankPopup(titleText);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Called from onCreate and again whenever dropdown entry 0 is picked. Each call resets the
     * title to tab_title_weekstar, inflates both gift pages again with new adapters and installs a
     * new pager adapter.
     */
    private void setupViews() {
        rootView = findViewById(R.id.kk_new_rank_root_view);
        titleText = findViewById(R.id.kk_click_text);
        titleText.setText(getString(R.string.tab_title_weekstar));
        findViewById(R.id.kk_click_text).setOnClickListener(titleClickListener);
        titleArrow = findViewById(R.id.title_click_item);
        titleArrow.setOnClickListener(titleClickListener);

        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tabLayout = findViewById(R.id.kk_new_rank_tab_layout);
        tabLayout.setIndicatorWidthWrapContent(true);
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setTextColors(Color.parseColor("#999999"), Color.parseColor("#333333"));
        viewPager = findViewById(R.id.kk_new_rank_viewpager);

        giftTitles = getResources().getStringArray(
                R.array.kk_gift_rank_title_list);
        // Drops the old page list before inflating new pages; the old pager adapter is cleared the
        // same way below.
        if (giftPageViews != null) {
            giftPageViews.clear();
            giftPageViews = null;
        }
        giftPageViews = new ArrayList<>();
        for (int i = 0; i < giftTitles.length; i++) {
            giftPageViews.add(getLayoutInflater().inflate(
                    R.layout.kk_rank_listview, null));
        }
        if (giftPageViews.size() != giftTitles.length) {
            return;
        }
        //周星
        giftListPage0 = (ListView) giftPageViews.get(0)
                .findViewById(R.id.kk_rank_listView);
        giftProgressPage0 = giftPageViews.get(0).findViewById(R.id.kk_rank_progress_bar);
        giftEmptyPage0 = giftPageViews.get(0).findViewById(R.id.kk_rank_none_data_text);
        giftAdapterPage0 = new WeekStarRankAdapter(this, 0, 0);
        giftListPage0.setAdapter(giftAdapterPage0);
        giftAdapterPage0.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int start, int count) {
                // start becomes the presenter's rankType argument and start + count its start
                // argument; for example, onLoadMore(11, 10) calls loadUserRank(1, 11, 21, true).
                fetchRank(1, start, start + count, true);
            }
        });
        //上周星
        giftListPage1 = (ListView) giftPageViews.get(1)
                .findViewById(R.id.kk_rank_listView);
        giftProgressPage1 = giftPageViews.get(1).findViewById(R.id.kk_rank_progress_bar);
        giftEmptyPage1 = giftPageViews.get(1).findViewById(R.id.kk_rank_none_data_text);
        giftAdapterPage1 = new WeekStarRankAdapter(this, 0, 1);
        giftListPage1.setAdapter(giftAdapterPage1);
        giftAdapterPage1.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int start, int count) {
                // Same mapping as page 0 but with first argument 2, matching what onPageSelected
                // sends for this page.
                fetchRank(2, start, start + count, true);
            }
        });

        if (giftPagerAdapter != null) {
            giftPagerAdapter.clearViews();
            giftPagerAdapter = null;
        }
        giftPagerAdapter = new RankPagerAdapter(giftPageViews, giftTitles);
        viewPager.setAdapter(giftPagerAdapter);
        // Bound again after each adapter swap so the tabs follow the new page set.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Only the first gift page is requested up front; the second waits until it is selected.
        fetchRank(1, 1, 10, false);
    }

    /**
     * Called only from the dropdown for a non-zero entry, so popup already exists when
     * loadStarPage runs. Replaces the pager with four star tabs and loads tab 0.
     */
    private void setupStarTabs() {
        if (starPageViews != null) {
            starPageViews.clear();
            starPageViews = null;
        }
        starPageViews = new ArrayList<>();
        starTitles = getResources().getStringArray(R.array.kk_room_star_rank_title_list);
        for (int i = 0; i < starTitles.length; i++) {
            starPageViews.add(getLayoutInflater().inflate(R.layout.kk_rank_listview, null));
        }
        if (starTitles == null || starPageViews.size() != starTitles.length) {
            return;
        }
        if (starPagerAdapter != null) {
            starPagerAdapter.clearViews();
            starPagerAdapter = null;
        }
        listTab0 = starPageViews.get(0).findViewById(R.id.kk_rank_listView);
        // Every star adapter is built with 0; the tab's identity reaches it later as the rankType
        // in setRankList.
        adapterTab0 = new RankAdapter(this, 0);
        progressBarTab0 = starPageViews.get(0).findViewById(R.id.kk_rank_progress_bar);
        starEmptyTab0 = starPageViews.get(0).findViewById(R.id.kk_rank_none_data_text);
        listTab0.setAdapter(adapterTab0);

        listTab1 = starPageViews.get(1).findViewById(R.id.kk_rank_listView);
        adapterTab1 = new RankAdapter(this, 0);
        progressBarTab1 = starPageViews.get(1).findViewById(R.id.kk_rank_progress_bar);
        starEmptyTab1 = starPageViews.get(1).findViewById(R.id.kk_rank_none_data_text);
        listTab1.setAdapter(adapterTab1);

        listTab2 = starPageViews.get(2).findViewById(R.id.kk_rank_listView);
        adapterTab2 = new RankAdapter(this, 0);
        progressBarTab2 = starPageViews.get(2).findViewById(R.id.kk_rank_progress_bar);
        starEmptyTab2 = starPageViews.get(2).findViewById(R.id.kk_rank_none_data_text);
        listTab2.setAdapter(adapterTab2);

        listTab3 = starPageViews.get(3).findViewById(R.id.kk_rank_listView);
        adapterTab3 = new RankAdapter(this, 0);
        progressBarTab3 = starPageViews.get(3).findViewById(R.id.kk_rank_progress_bar);
        starEmptyTab3 = starPageViews.get(3).findViewById(R.id.kk_rank_none_data_text);
        listTab3.setAdapter(adapterTab3);


        starPagerAdapter = new RankPagerAdapter(starPageViews, starTitles);
        viewPager.setAdapter(starPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);

        loadStarPage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NewRankActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_new_rank);
        setupViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Notifies each adapter that was created; adapters for a page set that was never built are
        // still null and skipped.
        super.onDestroy();
        if (giftAdapterPage0 != null) {
            giftAdapterPage0.onActivityDestroy();
        }
        if (giftAdapterPage1 != null) {
            giftAdapterPage1.onActivityDestroy();
        }
        if (adapterTab0 != null) {
            adapterTab0.onActivityDestroy();
        }
        if (adapterTab1 != null) {
            adapterTab1.onActivityDestroy();
        }
        if (adapterTab2 != null) {
            adapterTab2.onActivityDestroy();
        }
        if (adapterTab3 != null) {
            adapterTab3.onActivityDestroy();
        }
        if (dropdownWindow != null) {
            dropdownWindow.reset();
        }
        if (popup != null) {
            popup.release();
        }
    }

    /**
     * Picks the star API from the dropdown text: entry 1 of kk_rank_list_string gives 0 and any
     * other text gives 1, always with number 20, while rankType is the tab index 0 to 3. Nothing
     * is sent while popup is null.
     */
    private void loadStarPage(int rankType) {
        if (popup != null) {
            if (popup.getSelectedText().equals(getResources().getStringArray(R.array.kk_rank_list_string)[1])) {
                fetchRank(0, rankType, 20);
            } else {
                fetchRank(1, rankType, 20);
            }
        }
    }

    /**
     * Handles index 1 and 2 only: hides the list, ends the progress state and shows kk_none in its
     * place; other values are ignored.
     */
    @Override
    public void showEmptyUserRank(int type) {
        switch (type) {
            case 1:
                giftListPage0.setVisibility(View.GONE);
                giftProgressPage0.showContent();
                giftEmptyPage0.setVisibility(View.VISIBLE);
                giftEmptyPage0.setText(getString(R.string.kk_none));
                break;
            case 2:
                giftListPage1.setVisibility(View.GONE);
                giftProgressPage1.showContent();
                giftEmptyPage1.setVisibility(View.VISIBLE);
                giftEmptyPage1.setText(getString(R.string.kk_none));
                break;
        }
    }

    /**
     * Turns the title arrow about its centre over 300 ms, and fillAfter keeps the final angle;
     * showRankPopup turns it from 0 to 180 when opening and from -180 to 0 on dismiss.
     */
    private void rotateArrow(float start, float end, final boolean expand) {
        RotateAnimation animation = new RotateAnimation(
                start, end,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        titleArrow.startAnimation(animation);
    }

    private void showRankPopup(TextView parentItem) {
        if (dropdownWindow == null) {
            dropdownWindow = new PopupHelper(rootView);
        }
        if (popup == null) {
            popup = new RankColorPop(this);
            popup.setDefaultIndex(1);
            // Offsets are filled in only when the popup reports a negative one; for example, with
            // density 3 the y offset is extraHeight + 117.
            if (popup.getXOffset() < 0 || popup.getYOffset() < 0) {
                int xOffset = CommonConfig.minScreenHeight;
                int yOffset = (int) (CommonConfig.extraHeight + 39 * CommonConfig.density);
                popup.setXOffset(xOffset);
                popup.setYOffset(yOffset);
            }
        }
        // Marks the current title as selected, so choosing the same entry again only closes the
        // window.
        popup.setSelectedText(parentItem.getText().toString());
        // A new listener replaces the old one on every open, so it always acts on the current
        // popup.
        popup.setListener(new RankColorPop.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // When the chosen entry differs from the selected text, the title and the
                // selection both take that text and the pager is rebuilt: gift pages for position
                // 0, star tabs otherwise.
                if (!popup.getSelectedText()
                        .equals(getResources().getStringArray(R.array.kk_rank_list_string)[position])) {
                    titleText.setText(getResources().getStringArray(R.array.kk_rank_list_string)[position]);
                    popup.setSelectedText(getResources().getStringArray(R.array.kk_rank_list_string)[position]);
                    if (position != 0) {
                        setupStarTabs();
                    } else {
                        setupViews();
                    }
                }
                dropdownWindow.dismiss();
            }
        });
        dropdownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(-180, 0, false);
            }
        });
        dropdownWindow.show(popup);
        dropdownWindow.showAtAnchor();
        rotateArrow(0, 180, true);
    }


    /**
     * Gift-rank overload: forwards all four arguments unchanged to loadUserRank, and no local
     * state changes until the presenter calls back.
     */
    private void fetchRank(int apiId, int rankType, int start, boolean loadMore) {
        mPresenter.loadUserRank(apiId, rankType, start, loadMore);
    }

    /**
     * Star-rank overload, chosen by its three int arguments; forwards to loadStarRank.
     */
    private void fetchRank(int apiId, int rankType, int number) {
        mPresenter.loadStarRank(apiId, rankType, number);
    }

    /**
     * Tags each image in place with a channel action by page: 1 gives the ThisWeek label and 2 the
     * LastWeek label. Any other value, or a null mediaInfo or images list, leaves the object as it
     * is, and the same object is returned.
     */
    private MediaInfo markEnterFrom(MediaInfo mediaInfo, int pageIndex) {
        if (mediaInfo != null && mediaInfo.images != null) {
            final int N = mediaInfo.images.size();
            for (int i = 0; i < N; i++) {
                if (pageIndex == 1)
                    mediaInfo.images.get(i).enterFrom = AppUtils.buildChannelAction("Hot", "star.More.Gift.ThisWeek");
                if (pageIndex == 2)
                    mediaInfo.images.get(i).enterFrom = AppUtils.buildChannelAction("Hot", "star.More.Gift.LastWeek");
            }
        }
        return mediaInfo;
    }

    @Override
    public void showUserRank(WeekGiftRankingParser parser, boolean isLoadMore, int index) {
        // Acts only once the gift adapters exist; null entries in the rankings are dropped, and
        // each remaining entry is wrapped as a RankItem of type 0.
        if (giftAdapterPage0 != null) {
            ArrayList<RankItem> pageData = new ArrayList<>();
            for (MediaInfo mediaInfo : parser.getRankings()) {
                if (mediaInfo != null) {
                    mediaInfo = markEnterFrom(mediaInfo, index);
                    pageData.add(new RankItem(mediaInfo, 0));
                }
            }
            switch (index) {
                case 1:
                    giftProgressPage0.showContent();
                    giftEmptyPage0.setVisibility(View.GONE);
                    // Load-more appends the new rows; a first load replaces the list and passes
                    // the parser's total count along with it.
                    if (isLoadMore) {
                        giftAdapterPage0.addLoadMoreData(pageData);
                    } else {
                        giftAdapterPage0.setData(pageData, parser.getTotalCount());
                    }
                    break;
                case 2:
                    giftProgressPage1.showContent();
                    giftEmptyPage1.setVisibility(View.GONE);
                    if (isLoadMore) {
                        giftAdapterPage1.addLoadMoreData(pageData);
                    } else {
                        giftAdapterPage1.setData(pageData, parser.getTotalCount());
                    }
                    break;
            }
        }
    }

    @Override
    public void showStarRank(RoomParser parser, int type, int rankType) {
        // Routes by rankType 0 to 3 to the matching tab and passes type, the API choice, to the
        // adapter with rankType; other values are ignored.
        switch (rankType) {
            case 0:
                progressBarTab0.showContent();
                adapterTab0.setRankList(parser.getRooms(), type, rankType);
                break;
            case 1:
                progressBarTab1.showContent();
                adapterTab1.setRankList(parser.getRooms(), type, rankType);
                break;
            case 2:
                progressBarTab2.showContent();
                adapterTab2.setRankList(parser.getRooms(), type, rankType);
                break;
            case 3:
                progressBarTab3.showContent();
                adapterTab3.setRankList(parser.getRooms(), type, rankType);
                break;
        }
    }

    @Override
    public void showEmptyStarRank(int type, int rankType) {
        // Star-tab version of showEmptyUserRank: hides the tab's list and shows kk_none in its
        // place.
        switch (rankType) {
            case 0:
                listTab0.setVisibility(View.GONE);
                progressBarTab0.showContent();
                starEmptyTab0.setVisibility(View.VISIBLE);
                starEmptyTab0.setText(getString(R.string.kk_none));
                break;
            case 1:
                listTab1.setVisibility(View.GONE);
                progressBarTab1.showContent();
                starEmptyTab1.setVisibility(View.VISIBLE);
                starEmptyTab1.setText(getString(R.string.kk_none));
                break;
            case 2:
                listTab2.setVisibility(View.GONE);
                progressBarTab2.showContent();
                starEmptyTab2.setVisibility(View.VISIBLE);
                starEmptyTab2.setText(getString(R.string.kk_none));
                break;
            case 3:
                listTab3.setVisibility(View.GONE);
                progressBarTab3.showContent();
                starEmptyTab3.setVisibility(View.VISIBLE);
                starEmptyTab3.setText(getString(R.string.kk_none));
                break;
        }
    }

    @Override
    public void showStarRankError(long result, int type, int rankType) {
        // Shows the message that ErrorCodes returns for result in place of the tab's list.
        switch (rankType) {
            case 0:
                listTab0.setVisibility(View.GONE);
                progressBarTab0.showContent();
                starEmptyTab0.setVisibility(View.VISIBLE);
                starEmptyTab0.setText(ErrorCodes.getErrorMessage(result));
                break;
            case 1:
                listTab1.setVisibility(View.GONE);
                progressBarTab1.showContent();
                starEmptyTab1.setVisibility(View.VISIBLE);
                starEmptyTab1.setText(ErrorCodes.getErrorMessage(result));
                break;
            case 2:
                listTab2.setVisibility(View.GONE);
                progressBarTab2.showContent();
                starEmptyTab2.setVisibility(View.VISIBLE);
                starEmptyTab2.setText(ErrorCodes.getErrorMessage(result));
                break;
            case 3:
                listTab3.setVisibility(View.GONE);
                progressBarTab3.showContent();
                starEmptyTab3.setVisibility(View.VISIBLE);
                starEmptyTab3.setText(ErrorCodes.getErrorMessage(result));
                break;
        }
    }

    @Override
    public void showUserRankError(long result, int index) {
        // Gift-page counterpart of showStarRankError, keyed by index 1 or 2.
        switch (index) {
            case 1:
                giftListPage0.setVisibility(View.GONE);
                giftProgressPage0.showContent();
                giftEmptyPage0.setVisibility(View.VISIBLE);
                giftEmptyPage0.setText(ErrorCodes.getErrorMessage(result));
                break;
            case 2:
                giftListPage1.setVisibility(View.GONE);
                giftProgressPage1.showContent();
                giftEmptyPage1.setVisibility(View.VISIBLE);
                giftEmptyPage1.setText(ErrorCodes.getErrorMessage(result));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to the instrumentation and keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewRankActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The instrumentation calls wrap super so each lifecycle step is recorded from start to
        // end.
        NBSAppInstrumentation.activityRestartBeginIns(NewRankActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewRankActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewRankActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewRankActivity.class.getName());
        super.onStop();
    }
}
