/*
 * Shows a paged, pull-to-refresh list of one user's follows or fans. The "type" intent extra picks
 * which list, and the "userId" extra picks whose list. loadData sets the shared pageIndex and asks
 * the presenter for that page. The presenter's request calls back onFollowsLoaded or onFansLoaded,
 * which replace the list on a first page, append on a later page, or show an error, empty or end
 * state. Tapping a row opens the user's profile, and tapping the avatar enters the room when the
 * user is online. The follow button sends a relation request behind a progress dialog and then
 * redraws that row.
 */
package com.galmeto.meshow.main.followsorfans;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.main.mypeople.MyPeopleAdapter;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

/**
 * Implements the view callbacks for its presenter; mPresenter, used in loadData, is not declared
 * here and so comes from BaseMvpActivity.
 */
@PresenterBinding
@NBSInstrumented
public class FollowsOrFansActivity extends BaseMvpActivity<FollowsOrFansView, FollowsOrFansPresenter>
        implements FollowsOrFansView, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * Only 10003003 (follows) and 10003004 (fans) make loadData send a request; for any other
     * value, including the default 0 when the extra is missing, nothing loads and the loading view
     * stays up.
     */
    private int type; //粉丝关注类型
    /**
     * Whose list is shown; buildPageName compares it with the logged-in user's id to pick the "My"
     * or "Other" page name.
     */
    private long userId; //用户Id

    private SwipeRefreshLayout refreshLayout; //下拉刷新;
    private RecyclerView recyclerView;
    private MyPeopleAdapter adapter; //数据适配器
    /**
     * One-based page counter: a refresh resets it to 1, load-more increments it before the
     * request, and a failed load-more decrements it so the retry asks for the same page, e.g.
     * pages 1 and 2 shown, load-more asks for 3, fails back to 2, and the next try asks for 3
     * again.
     */
    private int pageIndex = 1;//当前页
    private KkProgressDialog progressDialog;//加载视图
    private AnimProgressBar loadingView;//自定义的加载视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FollowsOrFansActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_follows_or_fans);

        type = getIntent().getIntExtra("type", 0);
        userId = getIntent().getLongExtra("userId", 0);
        initView();
        // The first load goes through the refresh path, so page 1 is requested and its result
        // replaces the list.
        loadData(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        initTitleBar(title);
        refreshLayout = findViewById(R.id.kk_follow_or_fans_refresh);
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.kk_color_theme));
        recyclerView = findViewById(R.id.kk_follow_or_fans_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadingView = new AnimProgressBar(this);
        loadingView.showLoading();

        adapter = new MyPeopleAdapter();
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // The loading view is the adapter's empty view, so it shows while the list has no rows and
        // is later switched to its error or no-data state.
        adapter.setEmptyView(loadingView);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // Load-more stays off until a first non-empty page arrives, so the load-more listener
        // cannot fire against an empty list.
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        //下拉刷新
        refreshLayout.setOnRefreshListener(() -> loadData(false));
        //加载更多
        adapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are looked up through the adapter field, not the callback parameter; a position
        // with no item is ignored.
        RoomNode item = this.adapter.getItem(position);
        if (item == null) return;
        switch (view.getId()) {
            case R.id.kk_item_my_people_avatar: //进入直播间
                if (item.isOnline()) {
                    //直播
                    AppUtils.enterRoomNode(this, item);
                } else {
                    //未直播
                    AppUtils.openUserProfile(this, item.userId, "my_people");
                }
                break;
            case R.id.kk_item_my_people_follow: //加关注
                followUser(item.userId, position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RoomNode item = this.adapter.getItem(position);
        if (item == null) return;
        AppUtils.openUserProfile(this, item.userId, "my_people");
    }

    @Override
    public void onFansLoaded(RoomParser result, boolean loadMore) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        if (!result.isSuccess()) {
            //网络错误
            if (loadMore) {
                pageIndex--;
                adapter.loadMoreFail();
            } else {
                loadingView.showNetworkError();
                // A first-page failure turns the empty view into a network error whose retry shows
                // loading again and reloads page 1; the listener is set anew on each failure.
                loadingView.setRetryClickListener(v -> {
                    loadingView.showLoading();
                    loadData(false);
                });
            }
        } else {
            if (result.getRooms() != null && !result.getRooms().isEmpty()) {
                if (!loadMore) {
                    ArrayList<RoomNode> nodes = result.getRooms();
                    // Each room is tagged with a channel action built from the page name; fans use
                    // type 1, e.g. the first page of another user's fans gives "Other.Fans".
                    RoomUtils.setEnterFrom(nodes, AppUtils.buildChannelAction((String) null, buildPageName(false, 1)));
                    adapter.setNewData(nodes);
                    adapter.setEnableLoadMore(true);
                } else {
                    ArrayList<RoomNode> nodes = result.getRooms();
                    RoomUtils.setEnterFrom(nodes, AppUtils.buildChannelAction((String) null, buildPageName(true, 1)));
                    adapter.addData(nodes);
                    adapter.loadMoreComplete();
                }
            } else {
                //暂无数据
                if (loadMore) {
                    // An empty later page means the list has ended, so the adapter stops asking
                    // for more.
                    adapter.loadMoreEnd();
                } else {
                    // An empty first page clears the rows so the empty view shows, then turns it
                    // into the no-data message.
                    adapter.setNewData(null);
                    loadingView.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                }
            }
        }
    }

    @Override
    public void onFollowsLoaded(RoomParser result, boolean loadMore) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        if (!result.isSuccess()) {
            //网络错误
            if (loadMore) {
                pageIndex--;
                adapter.loadMoreFail();
            } else {
                loadingView.showNetworkError();
                loadingView.setRetryClickListener(v -> {
                    loadingView.showLoading();
                    loadData(false);
                });
            }
        } else {
            if (result.getRooms() != null && !result.getRooms().isEmpty()) {
                if (!loadMore) {
                    ArrayList<RoomNode> nodes = result.getRooms();
                    RoomUtils.setEnterFrom(nodes, AppUtils.buildChannelAction((String) null, buildPageName(false, 0)));
                    adapter.setNewData(nodes);
                    adapter.setEnableLoadMore(true);
                } else {
                    ArrayList<RoomNode> nodes = result.getRooms();
                    RoomUtils.setEnterFrom(nodes, AppUtils.buildChannelAction((String) null, buildPageName(true, 0)));
                    adapter.addData(nodes);
                    adapter.loadMoreComplete();
                }
            } else {
                //暂无数据
                if (loadMore) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.setNewData(null);
                    loadingView.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                }
            }
        }
    }

    /**
     * Sets pageIndex for the request and routes it to the presenter by type; the loadMore flag is
     * carried through to the callback to choose between replacing and appending.
     */
    private void loadData(boolean loadMore) {
        if (!loadMore) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        switch (type) {
            case 10003003: //关注列表;
                mPresenter.loadFollows(userId, pageIndex, loadMore);
                break;
            case 10003004: //粉丝列表;
                mPresenter.loadFans(userId, pageIndex, loadMore);
                break;
        }
    }

    /**
     * The dialog is created on first use and reused; nothing happens once the activity is no
     * longer alive, and a dialog already showing is not shown twice.
     */
    private void showLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = AppUtils.createNetworkDialog((Context) this, getString(R.string.kk_loading));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Submits a relation request for the row's user with 0L as its second id; the dialog is
     * dismissed on any result, and only a success redraws the row at the position captured when
     * the button was tapped.
     */
    private void followUser(long userId, int position) {
        showLoading();
        TaskDispatcher.getInstance().submit(new UserRelationTask(this, userId, 0L, result -> {
            dismissLoading();
            if (result.isSuccess()) adapter.refreshNotifyItemChanged(position);
        }));
    }

    /**
     * The type parameter shadows the field and is 0 for follows and 1 for fans, as the callbacks
     * pass it; any other value returns null. Example: loading more of your own follows gives
     * "My.Follow.More", and another user's gives "Other.Followed.More".
     */
    private String buildPageName(boolean loadMore, int type) {
        switch (type) {
            case 0:
                if (userId == CommonSetting.getInstance().getCurrentUserId()) {
                    return loadMore ? "My.Follow.More" : "My.Follow";
                } else {
                    return loadMore ? "Other.Followed.More" : "Other.Followed";
                }
            case 1:
                if (userId == CommonSetting.getInstance().getCurrentUserId()) {
                    return loadMore ? "My.Fans.More" : "My.Fans";
                } else {
                    return loadMore ? "Other.Fans.More" : "Other.Fans";
                }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only report to the monitoring agent around the
        // base-class call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FollowsOrFansActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FollowsOrFansActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FollowsOrFansActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FollowsOrFansActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FollowsOrFansActivity.class.getName());
        super.onStop();
    }
}
