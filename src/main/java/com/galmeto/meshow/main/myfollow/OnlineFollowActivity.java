/*
 * Shows a paged list of rooms in a RecyclerView, with pull-to-refresh, retry and load-more.
 * onCreate builds the views and requests the first page. Refresh and retry reload from offset
 * zero, and the adapter's load-more listener asks for the next page. Every response goes through
 * one callback, which stops the refresh spinner and then replaces the list, appends to it, or
 * shows the error or empty state. loadOffset is the state shared between calls: it moves forward
 * before each load-more and moves back when that load fails.
 */
package com.galmeto.meshow.main.myfollow;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.NotificationTipBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.main.mypeople.MyPeopleAdapter;
import com.galmeto.meshow.room.request.SizeRequest;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

/**
 * 在线关注列表
 */
@NBSInstrumented
public class OnlineFollowActivity extends BaseActivity {
    private NotificationTipBar tipBar;
    private AnimProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyPeopleAdapter followAdapter;

    //当前拉取关注列表页内记录数
    private int loadOffset;

    /**
     * Pages hold 10 rooms, and the request is built with the current loadOffset, so the offset
     * must be set first. A first load asks from 0, the first load-more from 10 and the next from
     * 20. A failed load-more steps back so the next attempt asks for the same page again.
     */
    private void loadData(boolean isLoadMore) {
        if (isLoadMore) {
            loadOffset += 10;
        } else {
            loadOffset = 0;
        }
        SizeRequest request = new SizeRequest(this, parser -> {
            // This runs on every outcome, success or failure, so a pull-to-refresh spinner never
            // stays on.
            refreshLayout.setRefreshing(false);
            if (!parser.isSuccess()) {
                // error
                if (isLoadMore) {
                    loadOffset -= 10;
                    followAdapter.loadMoreFail();
                } else {
                    progressBar.showNetworkError();
                }
            } else {
                // A null list and an empty list both mean no more data. On load-more this ends
                // paging; on a first load it puts the empty view into its error state.
                if (parser.getRooms() == null || parser.getRooms().isEmpty()) {
                    // no more
                    if (isLoadMore) {
                        followAdapter.loadMoreEnd(true);
                    } else {
                        progressBar.showError();
                    }
                } else {
                    // A first load replaces the adapter's data and only then turns load-more on.
                    // initViews left it off, so paging cannot start before page one has arrived.
                    if (!isLoadMore) {
                        ArrayList<RoomNode> rooms = parser.getRooms();
                        // Each room is tagged with an enter-from channel action before it reaches
                        // the adapter. Rooms on the first page get "My.Follow" and appended rooms
                        // get "My.Follow.More", as chosen by getTrackTag.
                        RoomUtils.setEnterFrom(rooms, AppUtils.buildChannelAction(null, getTrackTag(false)));
                        followAdapter.setNewData(rooms);
                        followAdapter.setEnableLoadMore(true);
                    } else {
                        ArrayList<RoomNode> rooms = parser.getRooms();
                        RoomUtils.setEnterFrom(rooms, AppUtils.buildChannelAction(null, getTrackTag(true)));
                        followAdapter.addData(rooms);
                        followAdapter.loadMoreComplete();
                    }
                }
            }
        }, loadOffset, 10);
        TaskDispatcher.getInstance().submit(request);
    }

    private void initViews() {
        initTitleBar(getString(R.string.tab_title_hot_living));
        tipBar = findViewById(R.id.kk_online_follow_ntf_tip_bar);
        // The progress bar is built in code and installed as the adapter's empty view, so it
        // appears only while the list has no items. It carries the loading, network-error and
        // error states.
        progressBar = new AnimProgressBar(this);
        refreshLayout = findViewById(R.id.kk_online_follow_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = findViewById(R.id.kk_online_follow_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        followAdapter = new MyPeopleAdapter();
        followAdapter.setLoadMoreView(new EmptyLoadMoreView());
        followAdapter.setEnableLoadMore(false);
        followAdapter.setEmptyView(progressBar);

        // Refresh and retry both restart at offset 0. Retry first puts the empty view back into
        // its loading state.
        refreshLayout.setOnRefreshListener(() -> loadData(false));
        progressBar.setRetryClickListener(view -> {
            progressBar.showLoading();
            loadData(false);
        });
        followAdapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);
        recyclerView.setAdapter(followAdapter);

        followAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            RoomNode item = followAdapter.getItem(position);
            // Taps on an item's child views open that room. A position with no item is ignored.
            if (item == null) {
                return;
            }
            AppUtils.enterRoomNode(this, item);
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls in each lifecycle method bracket the call to super, so the instrumentation
        // agent can time it.
        NBSTraceEngine.startTracing(OnlineFollowActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_online_follow);
        initViews();
        loadData(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OnlineFollowActivity.class.getName());
        super.onResume();
        // The notification tip bar re-checks on every resume, under the "online_follow" key.
        ObjectUtils.ifNotEmpty(tipBar, tipBar -> tipBar.checkNotificationEnable("online_follow"));
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private String getTrackTag(boolean loadMore) {
        return loadMore ? "My.Follow.More" : "My.Follow";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OnlineFollowActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OnlineFollowActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OnlineFollowActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OnlineFollowActivity.class.getName());
        super.onStop();
    }
}
