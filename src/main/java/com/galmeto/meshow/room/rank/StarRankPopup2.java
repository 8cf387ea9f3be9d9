/*
 * Shows a bottom popup with four tabbed star-rank lists, where each page is a ListView with its
 * own RoomRankAdapter2, a progress bar and an empty-state text. The second constructor inflates
 * the layout and runs initViews, which inflates one page per title, binds the four adapters and
 * links the tab layout to the ViewPager. Showing the popup loads page 1 and selects it. A later
 * tab switch loads a page only while that page's adapter has no items. loadPage submits a
 * RankListRequest whose response hides that page's progress bar and then either fills its list or
 * reveals its empty text. A star click forwards its user id to the PanelCallback, and dismissing
 * the popup calls onClose.
 */
package com.galmeto.meshow.room.rank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.RankListRequest;
import com.galmeto.meshow.room.overlay2.PanelCallback;

import java.util.ArrayList;

public class StarRankPopup2 extends BottomPopupWindow {
    /**
     * Must be an Activity, because initViews casts it to get the inflater for the pages.
     */
    private Context context;
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private TitledPagerAdapter pagerAdapter;
    private String[] titles;

    private RoomRankAdapter2 firstList;
    private RoomRankAdapter2 secondList;
    private RoomRankAdapter2 thirdList;
    private RoomRankAdapter2 fourthList;
    /**
     * Holds one inflated page view per title, in tab order; index n belongs to the n-th adapter,
     * list view, progress bar and empty text.
     */
    private ArrayList<View> pages;

    private TextView firstEmptyText;
    private TextView secondEmptyText;
    private TextView thirdEmptyText;
    private TextView fourthEmptyText;

    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private ListView fourthListView;

    private ProgressBar firstProgress;
    private ProgressBar secondProgress;
    private ProgressBar thirdProgress;
    private ProgressBar fourthProgress;

    private View rootView;

    /**
     * All four adapters share this listener. It reads callback at click time, so a click made
     * while callback is null does nothing.
     */
    private RoomRankAdapter2.OnStarClickListener userListener =
            userId -> {
                if (this.callback != null)
                    this.callback.setRoomId(userId);
            };

    /**
     * Stores the view and context without building any page; the other constructor delegates here
     * and then runs initViews.
     */
    public StarRankPopup2(View contentView, Context context) {
        super(contentView);
        this.context = context;
        rootView = contentView;
    }

    private PanelCallback callback;

    public StarRankPopup2(Context context, PanelCallback callback) {
        this(LayoutInflater.from(context).inflate(R.layout.kk_room_star_rank_pop, null), context);
        this.callback = callback;

        initViews();

        // Fires however the popup closes, including through the header's left button, and reports
        // it through onClose.
        setOnDismissListener(() -> {
            if (callback != null)
                callback.onClose();
        });
    }

    private void initViews() {
        // If either is null, every view field stays null; the null checks in hideProgress and
        // showEmptyText cover that case.
        if (rootView != null && context != null) {
            // The length of this array decides how many pages are inflated, and the code below
            // reads page indices 0 to 3.
            titles = context.getResources().getStringArray(R.array.kk_room_star_rank_title_list);

            ((TextView) rootView.findViewById(R.id.kk_title_text)).setText(ResUtil.getStringByKey("tab_title_startop"));
            rootView.findViewById(R.id.left_bt).setOnClickListener(v -> StarRankPopup2.this.dismiss());

            tabLayout = (CommonTabLayout) rootView.findViewById(R.id.kk_room_star_rank_tablayout);
            tabLayout.setIndicatorWidthWrapContent(true);
            // 切换动画
            tabLayout.setNeedSwitchAnimation(true);
            tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#D9298B"));

            viewPager = (ViewPager) rootView.findViewById(R.id.kk_room_star_rank_viewpager);

            pages = new ArrayList<View>();
            for (int i = 0; i < titles.length; i++) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                View view = inflater.inflate(R.layout.kk_star_listview_layout, null);
                pages.add(view);
            }

            // Returning here leaves every adapter null, which is why onPageSelected checks each
            // adapter for null.
            if (pages == null || pages.isEmpty() || pages.size() < 3) {
                return;
            }

            firstListView = pages.get(0).findViewById(R.id.kk_listView);
            firstProgress = pages.get(0).findViewById(R.id.kk_progress_bar);
            firstEmptyText = pages.get(0).findViewById(R.id.kk_none_data_text);
            firstList = new RoomRankAdapter2(context);
            firstListView.setAdapter(firstList);

            secondListView = pages.get(1).findViewById(R.id.kk_listView);
            secondProgress = pages.get(1).findViewById(R.id.kk_progress_bar);
            secondEmptyText = pages.get(1).findViewById(R.id.kk_none_data_text);
            secondList = new RoomRankAdapter2(context);
            secondListView.setAdapter(secondList);

            thirdListView = pages.get(2).findViewById(R.id.kk_listView);
            thirdProgress = pages.get(2).findViewById(R.id.kk_progress_bar);
            thirdEmptyText = pages.get(2).findViewById(R.id.kk_none_data_text);
            thirdList = new RoomRankAdapter2(context);
            thirdListView.setAdapter(thirdList);

            fourthListView = pages.get(3).findViewById(R.id.kk_listView);
            fourthProgress = pages.get(3).findViewById(R.id.kk_progress_bar);
            fourthEmptyText = pages.get(3).findViewById(R.id.kk_none_data_text);
            fourthList = new RoomRankAdapter2(context);
            fourthListView.setAdapter(fourthList);

            pagerAdapter = new TitledPagerAdapter(titles, pages);
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);

            // viewPager添加change事件
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Loads a tab only when its adapter holds no items. A page that is already filled
                // sends no new request when it is selected again. A page whose reply came back
                // empty stays empty, so it is requested again each time it is selected.
                public void onPageSelected(int position) {
                    switch (position) {
                        case 0:
                            if (firstList != null && firstList.getItems().isEmpty()) {
                                loadPage(0);
                            }
                            break;
                        case 1:
                            if (secondList != null && secondList.getItems().isEmpty()) {
                                loadPage(1);
                            }
                            break;
                        case 2:
                            if (thirdList != null && thirdList.getItems().isEmpty()) {
                                loadPage(2);
                            }
                            break;
                        case 3:
                            if (fourthList != null && fourthList.getItems().isEmpty()) {
                                loadPage(3);
                            }
                            break;
                    }
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // Every adapter reports clicks through the same userListener, so a star on any tab
            // ends up at callback.setRoomId.
            firstList.setOnStarClickListener(userListener);
            secondList.setOnStarClickListener(userListener);
            thirdList.setOnStarClickListener(userListener);
            fourthList.setOnStarClickListener(userListener);
        }
    }

    @Override
    public void showAtBottom(View parent) {
        // Page 1 is requested and selected on every show, without checking whether its adapter
        // already has items.
        super.showAtBottom(parent);
        loadPage(1);
        // viewPager stays null when initViews returned early.
        if (viewPager != null)
            viewPager.setCurrentItem(1);
    }


    /**
     * Any index outside 0 to 3 matches no case and changes nothing; showEmptyText works the same
     * way.
     */
    private void hideProgress(int index) {
        switch (index) {
            case 0:
                if (firstProgress != null)
                    firstProgress.setVisibility(View.GONE);
                break;
            case 1:
                if (secondProgress != null)
                    secondProgress.setVisibility(View.GONE);
                break;
            case 2:
                if (thirdProgress != null)
                    thirdProgress.setVisibility(View.GONE);
                break;
            case 3:
                if (fourthProgress != null)
                    fourthProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The page index picks both the request argument and the list that the reply fills, for
     * example loadPage(2) fills thirdList.
     */
    public void loadPage(int page) {
        // 按房间类型选择请求队列
        String queue = KKCommonApplication.getInstance().isAllowBack() ?
                "BaseKKPushRoom" : "BaseKKRoom";
        // The request is tagged with the queue name chosen above. The response first hides the
        // page's progress bar, so it goes away on success and failure alike. On failure, neither
        // the list nor the empty text is shown.
        TaskDispatcher.getInstance().submitWithTag(new RankListRequest(context,
                respone -> {
                    hideProgress(page);

                    if (respone.isSuccess()) {
                        // A null or empty room list counts as no data, and the ListView keeps
                        // whatever visibility it had before.
                        if (respone.getRooms() == null || respone.getRooms().isEmpty()) {
                            // 显示空的
                            showEmptyText(page);
                        } else {
                            switch (page) {
                                case 0:
                                    // The ListView is made visible only once there are rows, and
                                    // refresh then redraws it with the added items.
                                    firstListView.setVisibility(View.VISIBLE);
                                    firstList.addItems(respone.getRooms(), true);
                                    firstList.refresh();
                                    break;
                                case 1:
                                    secondListView.setVisibility(View.VISIBLE);
                                    secondList.addItems(respone.getRooms(), true);
                                    secondList.refresh();
                                    break;
                                case 2:
                                    thirdListView.setVisibility(View.VISIBLE);
                                    thirdList.addItems(respone.getRooms(), true);
                                    thirdList.refresh();
                                    break;
                                case 3:
                                    fourthListView.setVisibility(View.VISIBLE);
                                    fourthList.addItems(respone.getRooms(), true);
                                    fourthList.refresh();
                                    break;
                            }
                        }
                    }
                }, 0, page, 20), queue);
    }

    /**
     * Counterpart of hideProgress for the empty-state text; its null checks cover a popup whose
     * views were never bound.
     */
    private void showEmptyText(int index) {
        switch (index) {
            case 0:
                if (firstEmptyText != null)
                    firstEmptyText.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (secondEmptyText != null)
                    secondEmptyText.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (thirdEmptyText != null)
                    thirdEmptyText.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (fourthEmptyText != null)
                    fourthEmptyText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
