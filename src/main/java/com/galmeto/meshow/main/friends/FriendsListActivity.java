/*
 * Shows a paged list of one user's friends, fetched ten at a time through ApiManager.
 * Pull-to-refresh, the retry button and the adapter's load-more all go through loadFriends, which
 * keeps the current page in pageIndex and feeds the result into the adapter or the progress bar.
 * The intent's "action" extra decides whether tapping a row opens a profile or starts a chat, and
 * it also decides whether the help button in the title bar is shown. Tapping an avatar enters the
 * friend's room when they are online, and otherwise opens their profile.
 */
package com.galmeto.meshow.main.friends;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.im.ImKeyboardPopup;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FriendsListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FriendsListAdapter adapter;
    private AnimProgressBar progressBar;

    /**
     * Becomes 1 on every fresh load and grows by one per load-more; it stays 0 only until the
     * first request is sent.
     */
    private int pageIndex = 0;
    private long userId;
    private int action;// 0: open profile, 1: open chat
    private SwipeRefreshLayout refreshLayout;
    private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FriendsListActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_friends_list);

        action = getIntent().getIntExtra("action", 0);
        // Without a "userId" extra the list shows the signed-in user's own friends.
        userId = getIntent().getLongExtra("userId", CommonSetting.getInstance().getCurrentUserId());

        // Must run before loadFriends, because the request callbacks use refreshLayout, adapter
        // and progressBar, which are only assigned here.
        initViews();

        loadFriends(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Loads one page of ten friends; a fresh load replaces the list and a load-more appends to it.
     * For example, a first load asks for page 1 and two scrolls ask for pages 2 and 3. If page 3
     * fails, pageIndex drops back to 2, so the next scroll asks for page 3 again.
     */
    private void loadFriends(final boolean isLoadMore) {
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }

        ApiManager.getInstance().getFriendsList(userId, pageIndex, 10, new ApiCallback<FriendsListBean>() {
            @Override
            public void onSuccess(FriendsListBean friendsListBean) {
                // The refresh spinner is stopped on both success and error, whichever call started
                // the load.
                refreshLayout.setRefreshing(false);
                // A page counts as empty if the count is zero, the list is null, or the list has
                // no items.
                if (friendsListBean.count == 0 || friendsListBean.friendsList == null || friendsListBean.friendsList.isEmpty()) {
                    if (isLoadMore) {
                        // An empty page during load-more ends paging and keeps the rows already
                        // shown.
                        adapter.loadMoreEnd();
                    } else {
                        progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                        // Clearing the data lets the adapter's empty view show, which is the
                        // progress bar with its no-data text.
                        adapter.setNewData(null);
                    }
                } else {
                    if (!isLoadMore) {
                        adapter.setNewData(friendsListBean.friendsList);
                        // Load-more stays off until a first page with items arrives, so an empty
                        // list never triggers paging.
                        adapter.setEnableLoadMore(true);
                    } else {
                        adapter.addData(friendsListBean.friendsList);
                        adapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(long errorCode, String message) {
                refreshLayout.setRefreshing(false);
                if (isLoadMore) {
                    // Undoes the increment made before the request, so a retried load-more asks
                    // for the same page.
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    // A failed fresh load puts a retry message in the empty view; clicking it
                    // shows loading again and restarts from page 1.
                    progressBar.setRetryView(message);
                    progressBar.setRetryClickListener(v -> {
                        progressBar.showLoading();
                        loadFriends(false);
                    });
                }
            }
        });
    }

    private void initViews() {
        initTitleBar(R.string.kk_Friends_List);
        rightButton = findViewById(R.id.right_bt);

        // The help button is hidden when action is 0 and shown for any other value.
        rightButton.setVisibility(action == 0 ? View.GONE : View.VISIBLE);
        rightButton.setImageResource(R.drawable.kk_friends_list_top_icon);
        rightButton.setOnClickListener(v -> {
            reportEvent("help_click");
            AppUtils.showShortToast(ResUtil.getString3(R.string.kk_friends_list_tip));
        });

        refreshLayout = findViewById(R.id.kk_friends_list_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        refreshLayout.setOnRefreshListener(() -> loadFriends(false));

        // The progress bar serves as the adapter's empty view, so its loading, no-data and retry
        // states are visible only while the list has no rows.
        progressBar = new AnimProgressBar(this);
        recyclerView = findViewById(R.id.kk_friends_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendsListAdapter(0);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        // Turned off until the first non-empty page, then turned on again in onSuccess.
        adapter.setEnableLoadMore(false);

        adapter.setOnLoadMoreListener(() -> loadFriends(true), recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda's first parameter hides the field, so the field is reached through
            // this.adapter.
            FriendInfoBean bean = this.adapter.getItem(position);
            if (bean == null) return;
            // Action 0 opens the profile and action 1 opens a one-to-one chat with the friend's id
            // mapped through ImUtils.bangId; any other value does nothing.
            switch (action) {
                case 0:
                    AppUtils.openUserProfile(this, bean.userId, "friends_page");
                    break;
                case 1:
                    MeshowIMDetailActivity.startC2cConversation(this, ImUtils.bangId(bean.userId), ImKeyboardPopup.ImPageMode.NEWS, false);
                    break;
                default:
                    break;
            }
        });

        // Only views the adapter registers with addOnClickListener reach this listener; in
        // FriendsListAdapter that is the avatar.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FriendInfoBean bean = FriendsListActivity.this.adapter.getItem(position);
                if (bean == null) return;
                switch (view.getId()) {
                    case R.id.kk_item_friends_avatar:
                        if (bean.isOnline()) {
                            // The friend's userId is passed as both id arguments, together with
                            // the room source and screen type from the item.
                            AppUtils.enterRoomSimple(FriendsListActivity.this, bean.userId, bean.userId, bean.roomSource, bean.screenType);
                        } else {
                            AppUtils.openUserProfile(FriendsListActivity.this, bean.userId, "friends_page");
                        }
                        break;
                }
            }
        });
    }

    private void reportEvent(String id) {
        StatisticsReporter.insertNormalPage("friends_page", id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded, then handled by the base class unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FriendsListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FriendsListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FriendsListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FriendsListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FriendsListActivity.class.getName());
        super.onStop();
    }
}
