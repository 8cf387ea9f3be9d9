/*
 * Bottom popup that lists a room's audience: a top-gifters strip sits above a pager, and the pager
 * shows either a single viewers page or a viewers page plus an orders page, chosen by tabMode.
 * Parsed member data comes in through setTopGiftData, updateViewerCount, applyRoomMembers and
 * applyViewerList. These fill the child views, rewrite the titles in tabTitles and notify the
 * shared pagerAdapter. Child-view callbacks and the mic button pass requests on to presenter,
 * which release clears. Callers set tabMode, micEnabled and hasPkAdvance, then call refreshTabs so
 * the pages and the mic panel reflect them, and runOnUi moves view work from other threads onto
 * the main thread.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.adapter.AudiencePagerAdapter;
import com.galmeto.meshow.room.message.RoomMemberParser;
import com.galmeto.meshow.room.message.RoomUserListParser;
import com.galmeto.meshow.room.overlay2.PasterView;
import com.galmeto.meshow.room.widget.RoomOrdersView;
import com.galmeto.meshow.room.widget.RoomTopGiftView;
import com.galmeto.meshow.room.widget.RoomViewersView;
import com.galmeto.meshow.struct.LiveState;

import java.util.ArrayList;
import java.util.List;

public class AudiencePopup extends BottomPopupWindow {

    private List<String> tabTitles;
    private List<View> pageViews;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private RoomTopGiftView topGiftView;
    private RoomViewersView viewersView;
    private RoomOrdersView ordersView;
    private AudiencePagerAdapter pagerAdapter;
    private PasterView presenter;
    private RoomInfo3 roomInfo;
    private Context context;
    private TextView titleText;
    private Handler handler;
    private View contentView;
    /**
     * micEnabled, hasPkAdvance and tabMode must all be true before updateMicButton shows the mic
     * panel.
     */
    private boolean micEnabled;
    private TextView reqMicButton;
    private boolean tabMode;
    private boolean hasPkAdvance;
    private View reqMicPanel;
    /**
     * Last user count taken from a member parser; setupTabs and setupSingleTab reuse it for the
     * viewers title when they rebuild the tabs.
     */
    private int viewerCount;
    private int totalCount;
    private boolean micOn;


    /**
     * new Handler() binds to the looper of the constructing thread, and runOnUi posts its tasks
     * there.
     */
    public AudiencePopup(Context context, PasterView presenter) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_room_audience_new_pop, null));
        this.context = context;
        contentView = getContentView();
        this.presenter = presenter;
        handler = new Handler();
        setAnimationStyle(R.style.AnimationRightFade);
        initViews();

    }

    /**
     * 更新连麦
     */
    private void updateReqMicState(boolean state) {
        // Both branches touch views, so they go through runOnUi; false hides the whole panel and
        // leaves the button text as it was.
        runOnUi(() -> {
            if (state) {
                reqMicButton.setText(R.string.kk_room_memlist_req_mic);
                reqMicPanel.setVisibility(View.VISIBLE);
            } else {
                reqMicPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the two-page layout, viewers first and orders second, so title index 0 is viewers and
     * index 1 is orders; updateOrdersTitle and the parser methods rely on that order. Both lists
     * are cleared first, so repeated calls do not stack pages.
     */
    private void setupTabs() {
        if (pageViews == null)
            return;
        pageViews.clear();
        tabTitles.clear();

        pageViews.add(viewersView);
        pageViews.add(ordersView);

        tabTitles.add(context.getString(R.string.kk_room_tab_viewer, String.valueOf(viewerCount)));
        tabTitles.add(context.getString(R.string.onlive_total_number, String.valueOf(ordersView.getCount())));

        pagerAdapter.setViews(pageViews);
        pagerAdapter.setTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Tab mode 1, a 2dp by 30dp indicator and dimmed unselected text; setupSingleTab replaces
        // all of these.
        tabLayout.setTabMode(1);
        tabLayout.setPadding(0, 0, 0, 0);
        tabLayout.setSelectedTabIndicatorHeight(AppUtils.dpToPxApp(2.0F));
        tabLayout.setSelectedTabIndicatorWidth(AppUtils.dpToPxApp(30.0F));
        tabLayout.setTabTextColors(ResUtil.getColor2(R.color.kk_white_50), ResUtil.getColor2(R.color.kk_color_theme));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Leaves only the viewers page, so tabTitles holds one entry and updateOrdersTitle then does
     * nothing.
     */
    private void setupSingleTab() {
        if (pageViews == null)
            return;

        pageViews.clear();
        pageViews.add(viewersView);


        tabTitles.clear();
        tabTitles.add(context.getString(R.string.kk_room_tab_viewer, String.valueOf(viewerCount)));

        pagerAdapter.setViews(pageViews);
        pagerAdapter.setTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Zero indicator height and the same white for both states make the single tab look like a
        // plain label.
        tabLayout.setTabMode(0);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setPadding(AppUtils.dpToPxApp(5.0F), 0, 0, 0);
        tabLayout.setTabTextColors(ResUtil.getColor2(R.color.kk_white), ResUtil.getColor2(R.color.kk_white));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Runs once from the constructor; the viewers and orders pages are created in code and only
     * reach the pager when refreshTabs runs.
     */
    private void initViews() {
        tabLayout = contentView.findViewById(R.id.kk_audience_tab_layout);
        tabLayout.setTabTextSize(AppUtils.spToPxApp(13.0F));
        titleText = contentView.findViewById(R.id.kk_title_text);
        contentView.findViewById(R.id.left_bt).setOnClickListener((view -> dismiss()));
        pageViews = new ArrayList<>();
        tabTitles = new ArrayList<>();

        topGiftView = contentView.findViewById(R.id.kk_audience_top_gifters);
        viewPager = contentView.findViewById(R.id.kk_audience_vp);
        reqMicPanel = contentView.findViewById(R.id.req_mic_panel);

        viewersView = new RoomViewersView(context);
        ordersView = new RoomOrdersView(context);

        pagerAdapter = new AudiencePagerAdapter();

        topGiftView.setCallback(new RoomTopGiftView.TopGiftCallback() {
            @Override
            public void onLoadMore() {
                // Asks for the next ten entries after those already loaded, e.g. with 20 loaded
                // the call is setPosition(20, 30).
                final int count = topGiftView.getCount();
                ObjectUtils.ifNotEmpty(presenter, target -> presenter.setPosition(count, count + 10));
            }

            @Override
            public void isEmpty() {
                // Hides the top-gifter strip while it has no entries; onNotEmpty shows it again.
                ObjectUtils.ifNotEmpty(topGiftView, view -> topGiftView.setVisibility(View.GONE));
            }

            @Override
            public void onNotEmpty() {
                ObjectUtils.ifNotEmpty(topGiftView, view -> topGiftView.setVisibility(View.VISIBLE));
            }

            @Override
            public void onItemClick(RoomMember member, int position) {
                ObjectUtils.ifNotEmpty(presenter, target -> presenter.showPaster(member));
            }
        });

        viewersView.setCallback(new RoomViewersView.ViewerCallback() {
            @Override
            public void loadRange(int curCount, int totalCount) {
                ObjectUtils.ifNotEmpty(presenter, target -> presenter.setSize(curCount, totalCount));
            }

            @Override
            public void onItemClick(int position, RoomMember member) {
                ObjectUtils.ifNotEmpty(presenter, target -> presenter.showPaster(member));
            }
        });

        ordersView.setCallback(new RoomOrdersView.OrdersCallback() {
            @Override
            public void onItemClick(int position, RoomMember member) {
                ObjectUtils.ifNotEmpty(presenter, target -> presenter.showPaster(member));
            }

            @Override
            public void onActionClick(RoomMember member) {
                ObjectUtils.ifNotEmpty(presenter, target -> presenter.onTimeUpdate(member.getUserId(), member.state));
            }
        });

        reqMicButton = contentView.findViewById(R.id.req_mic_btn);
        reqMicButton.setOnClickListener((view -> {
            // Taps do nothing while presenter.isShowing() returns true.
            if (presenter.isShowing()) {
                return;
            }
            // Each branch logs its own page event before calling setInteractive; the join branch
            // also hides the panel at once.
            if (ordersView.isOnMic()) { // 下麦
                StatisticsReporter.insertNormalPage(context, "302", "30202");
                presenter.setInteractive(false);
            } else { // 上麦
                StatisticsReporter.insertNormalPage(context, "302", "30201");
                updateReqMicState(false);
                presenter.setInteractive(true);
            }
        }));
    }

    /**
     * Only stores the flag; it takes effect on the next refreshTabs or updateMicButton.
     */
    public void setTabMode(boolean tabMode) {
        this.tabMode = tabMode;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public void setHasPkAdvance(boolean hasPkAdvance) {
        this.hasPkAdvance = hasPkAdvance;
    }

    public void notifyAdapterChanged() {
        runOnUi(() -> {
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        });
    }

    /**
     * The panel shows only when micEnabled, hasPkAdvance and tabMode are all true. Its label is
     * then end-connect if ordersView reports on mic and request-mic otherwise. Any false flag
     * hides it, e.g. tabMode false with both others true ends in updateReqMicState(false).
     */
    public void updateMicButton() {
        if (!micEnabled) {
            updateReqMicState(false);
        } else if (!hasPkAdvance) {
            updateReqMicState(false);
        } else if (!tabMode) {
            updateReqMicState(false);
        } else {
            if (ordersView != null) {
                if (ordersView.isOnMic()) {
                    updateEndConnectState(true);
                } else {
                    updateReqMicState(true);
                }
            } else {
                updateReqMicState(false);
            }
        }

    }

    public void updateOrdersTitle() {
        runOnUi(() -> {
            // Acts only in the two-tab layout, where index 1 holds the orders title, and rewrites
            // that title from ordersView's current count.
            if (tabTitles.size() > 1) {
                tabTitles.set(1, context.getString(R.string.onlive_total_number, String.valueOf(ordersView.getCount())));
                pagerAdapter.setTitles(tabTitles);
                notifyAdapterChanged();
            }
        });
    }


    /**
     * Passes the room id to both pages only if setRoomInfo ran first. It then resets both
     * presenter ranges to 0..10, the same calls the viewers and top-gifter load-more callbacks
     * make. With hasPkAdvance it also calls presenter.hide().
     */
    public void loadData() {
        if (roomInfo != null) {
            ObjectUtils.ifNotEmpty(viewersView, view -> viewersView.setRoomId(roomInfo.getRoomId()));
            ObjectUtils.ifNotEmpty(ordersView, view -> ordersView.setRoomId(roomInfo.getRoomId()));
        }
        ObjectUtils.ifNotEmpty(presenter, target -> presenter.setSize(0, 10));
        ObjectUtils.ifNotEmpty(presenter, target -> presenter.setPosition(0, 10));
        if (hasPkAdvance)
            ObjectUtils.ifNotEmpty(presenter, target -> presenter.hide());
    }

    public void setRoomInfo(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
    }


    /**
     * Shows the panel with the end-connect label; false hides it, the same as
     * updateReqMicState(false).
     */
    private void updateEndConnectState(boolean wait) {
        runOnUi(() -> {
            if (wait) {
                reqMicButton.setText(R.string.onlive_end_connect);
                reqMicPanel.setVisibility(View.VISIBLE);
            } else
                reqMicPanel.setVisibility(View.GONE);
        });
    }

    public void setTopGiftData(RoomUserListParser parser) {
        if (parser == null) return;
        List<RoomMember> list = parser.getUsers();
        // A start index above zero means a later page, so its users are appended; index 0 replaces
        // the list. E.g. start 10 appends and start 0 resets.
        boolean refresh = parser.getStartIndex() > 0;
        if (refresh) {
            topGiftView.addList(list, parser.getCount());
        } else {
            topGiftView.setList(list, parser.getCount());
        }
    }

    /**
     * Refreshes one member in both the gifter strip and the viewer list, then writes the user
     * count into tab 0 and the header. tabTitles must already hold an entry, so refreshTabs has to
     * have run first.
     */
    public void updateViewerCount(com.galmeto.kkcommon.sns.parser2.RoomMemberParser parser) {
        if (parser == null || viewersView == null) return;
        topGiftView.refreshList(parser.getMember());
        viewersView.onRefreshUserInfo(parser.getMember());
        viewersView.setGuestCount(parser.getGuestCount());
        viewerCount = parser.getUserCount();
        tabTitles.set(0, context.getString(R.string.kk_room_tab_viewer, String.valueOf(viewerCount)));
        titleText.setText(context.getString(R.string.kk_room_tab_viewer, String.valueOf(viewerCount)));

        pagerAdapter.setTitles(tabTitles);
        notifyAdapterChanged();
    }

    /**
     * Inserts arriving members into the gifter strip at the high-level sort index and into the
     * viewer list at the sort index. It then gives ordersView the viewers' member list and updates
     * the counts and titles as updateViewerCount does.
     */
    public void applyRoomMembers(com.galmeto.kkcommon.sns.parser2.RoomMemberParser parser) {
        if (parser == null || viewersView == null) return;
        topGiftView.addList(parser.getMember(), parser.getHighLevelSortIndex());
        viewersView.onUserIn(parser.getSortIndex(), parser.getMember());
        viewersView.setGuestCount(parser.getGuestCount());
        ordersView.setRoomMembers(viewersView.getMember());
        viewerCount = parser.getUserCount();
        tabTitles.set(0, context.getString(R.string.kk_room_tab_viewer, String.valueOf(viewerCount)));
        titleText.setText(context.getString(R.string.kk_room_tab_viewer, String.valueOf(viewerCount)));
        pagerAdapter.setTitles(tabTitles);
        notifyAdapterChanged();
    }


    /**
     * Dropping presenter turns the ifNotEmpty-guarded callbacks into no-ops, and every runOnUi
     * post still pending is removed.
     */
    public void release() {
        presenter = null;
        ObjectUtils.ifNotEmpty(handler, target -> target.removeCallbacksAndMessages(null));
    }

    public void updateViewer(RoomMember member) {
        if (member == null) return;
        if (viewersView != null)
            viewersView.onRefreshUserInfo(member);
        if (ordersView != null)
            ordersView.refreshUser(member);
    }

    /**
     * The title uses the parser's count directly and viewerCount is left unchanged, so a later tab
     * rebuild shows the previous viewerCount.
     */
    public void applyViewerList(RoomMemberParser parser) {
        if (parser == null) return;
        if (viewersView == null) return;
        viewersView.onMemberListLoaded(parser);
        tabTitles.set(0, context.getString(R.string.kk_room_tab_viewer, String.valueOf(parser.getUserCount())));
        titleText.setText(context.getString(R.string.kk_room_tab_viewer, String.valueOf(parser.getUserCount())));
        pagerAdapter.setTitles(tabTitles);
        notifyAdapterChanged();

    }

    /**
     * Chooses the layout from tabMode, then re-evaluates the mic panel, which depends on tabMode
     * and on the orders page.
     */
    public void refreshTabs() {
        runOnUi(() -> {
            if (tabMode)
                setupTabs();
            else
                setupSingleTab();
            updateMicButton();
        });
    }

    /**
     * After the removal, the orders title and the mic panel are refreshed, since both read
     * ordersView's state.
     */
    public void onOrderRemoved(long actorId) {
        runOnUi(() -> {
            if (ordersView != null) {
                ordersView.removeOrder(actorId);
                updateOrdersTitle();
                updateMicButton();
            }

        });
    }

    public void onOrderUpdated(long actorId, LiveState order) {
        runOnUi(() -> {
            if (ordersView != null) {
                ordersView.updateOrder(actorId, order);
                updateMicButton();
            }
        });
    }

    /**
     * Syncs the viewers' member list into ordersView before adding. Unlike onOrderRemoved and
     * onOrderUpdated, the work runs on the caller's thread.
     */
    public void addOrder(RoomMember member) {
        if (member == null) return;
        if (ordersView == null) return;
        ordersView.setRoomMembers(viewersView.getMember());
        ordersView.addOrder(member);
        updateOrdersTitle();
        updateMicButton();
    }

    public void refreshOrders() {
        if (ordersView != null)
            runOnUi(() -> {
                ordersView.refresh();
                updateOrdersTitle();
            });
    }

    /**
     * Runs inline on the main thread and otherwise posts to handler; release discards posted
     * tasks.
     */
    protected void runOnUi(Runnable task) {
        if (AppUtils.isMainThread())
            task.run();
        else
            handler.post(task);
    }
}
