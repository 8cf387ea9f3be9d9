/*
 * Shows one list of rooms or users for the type code read from its arguments: follows, guards,
 * history or managed rooms. refreshData resets page to 1 and loadNextPage advances it. Both
 * dispatch by type to a loader that submits a request through TaskDispatcher. Follow, manage and
 * guard results all pass through handleResult, told apart by a tag of 0, 1 or 2 that picks the
 * statistics label. History is fetched in a single request from stored ids and handled in its own
 * callback. progressBar is the adapter's empty view and switches between loading, retry and
 * no-data states.
 */
package com.galmeto.meshow.main.mypeople;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPageStatReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PageQueryTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.request.KeywordRequest2;
import com.galmeto.meshow.room.request.RoomTypeRequest;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class MyPeopleFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = MyPeopleFragment.class.getSimpleName();
    private static final String TYPE = "TYPE";

    /**
     * refreshData and loadNextPage switch on these type codes. Any other value, including the
     * default 0 when no arguments were given, matches no case and loads nothing.
     */
    public static final int USER_FOLLOWS = 10003003;
    public static final int USER_GUARDS = 10003012;
    public static final int USER_HISTORIES = 10002033;
    public static final int USER_MANAGES = 20031010;

    private int type = 0;

    private KkProgressDialog loadingDialog;
    private Handler handler;
    private MyPeopleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private View clearButton;

    /**
     * A one-based page number that the loaders read when they build a request. Follows and manages
     * ask for 10 rows per page.
     */
    private int page = 1;

    private void hideLoadingDialog() {
        // Skipped once the host is gone, since request callbacks can arrive after the screen has
        // closed.
        if (!AppUtils.isActivityAlive(getContext())) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void loadNextPage() {
        // adapter stays null until initView has run with a root view, so paging before that does
        // nothing.
        if (adapter == null) {
            return;
        }
        // Incremented before the request. handleResult undoes this when a load-more fails: page 2
        // advances to 3, the failure drops it back to 2, and the next attempt requests 3 again.
        page += 1;
        switch (type) {
            case USER_FOLLOWS:
                loadFollowList(true);
                break;
            case USER_MANAGES:
                loadManageList(true);
                break;
            case USER_HISTORIES:
                // History is not paged: this reloads the whole stored list and ignores page.
                loadHistory(false);
                break;
            case USER_GUARDS:
                loadGuardList(true);
                break;
        }
    }

    private void refreshData() {
        DebugLog.verbose(TAG, "Type == " + type);
        if (adapter == null) {
            return;
        }
        page = 1;
        switch (type) {
            case USER_FOLLOWS:
                loadFollowList(false);
                break;
            case USER_MANAGES:
                loadManageList(false);
                break;
            case USER_HISTORIES:
                loadHistory(false);
                break;
            case USER_GUARDS:
                loadGuardList(false);
                break;
        }
    }

    private void showLoadingDialog() {
        if (!AppUtils.isActivityAlive(getContext())) {
            return;
        }
        // The dialog is created on first use, reused afterwards and shown only if it is not
        // already showing, so overlapping follow requests share one dialog.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(getContext(), getString(R.string.kk_loading));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static MyPeopleFragment newInstance(int type) {
        MyPeopleFragment fragment = new MyPeopleFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle, which the framework restores when it recreates the
        // fragment; onCreate reads it back.
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_fragment_my_people;
    }

    @Override
    protected void initView() {
        // Without a root view nothing is built and adapter stays null, which refreshData and
        // loadNextPage check for.
        if (rootView == null) {
            return;
        }

        handler = new Handler();

        ArrayList<RoomNode> mMyPeopleLists = new ArrayList<RoomNode>();
        progressBar = new AnimProgressBar(getContext());
        // The list starts empty, so this loading indicator, set as the empty view below, is what
        // shows until the first result arrives.
        progressBar.showLoading();

        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_frag_my_people_fresh);
        refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.kk_color_theme));
        refreshLayout.setOnRefreshListener(() -> refreshData());

        recyclerView = (RecyclerView) findView(R.id.kk_frag_my_people_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new MyPeopleAdapter();

        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxApp(5.0F)));
        view.setBackgroundColor(ResUtil.getColor(R.color.kk_f3f5f9));
        adapter.addHeaderView(view);

        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // Load-more stays off until handleResult receives a non-empty first page on refresh.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(() -> {
            loadNextPage();
        }, recyclerView);

        clearButton = findView(R.id.kk_clear);
        clearButton.setOnClickListener(view1 -> AppUtils.showDialogFull(getContext(), null,
                ResUtil.getString(R.string.kk_viewed_clear),
                ResUtil.getString(R.string.kk_clear),
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Confirm shows the refresh spinner, clears the stored history and reloads it.
                    // loadHistory turns the spinner off in each of its branches.
                    refreshLayout.setRefreshing(true);
                    AppSettings.getInstance().clearHistory();
                    loadHistory(false);
                }, getString(R.string.kk_cancel),
                (dialogInterface, i) -> dialogInterface.dismiss(), true));
    }

    @Override
    protected void lazyLoad() {
        // Refreshes only when the view is built (loaded is set in onActivityCreated), the page is
        // visible and autoLoad is still set. handleResult clears autoLoad, so after the first
        // follow, manage or guard result, later calls do not refresh again. The refresh runs 500
        // ms later through handler.
        if (this.loaded && userVisible && this.autoLoad) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loaded = true;
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        RoomNode item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Online users open their room and offline users open their profile, tagged with the
        // source my_people. The follow button sends a follow request for that row.
        switch (view.getId()) {
            case R.id.kk_item_my_people_avatar:
                if (item.isOnline()) {
                    AppUtils.enterRoomNode(getContext(), item);
                } else {
                    AppUtils.openUserProfile(getContext(), item.userId, "my_people");
                }
                break;
            case R.id.kk_item_my_people_follow:
                followUser(item.userId, position);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RoomNode item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        AppUtils.openUserProfile(getContext(), item.userId, "my_people");
    }

    private void followUser(long userId, int position) {
        showLoadingDialog();
        // Sends a relation request for userId with 0 as the second id. The dialog is hidden
        // whatever the outcome; on success the row is rebound, so convert recomputes the follow
        // button from CommonSetting's following state.
        TaskDispatcher.getInstance().submit(new UserRelationTask(getContext(), userId, 0L, result -> {
            hideLoadingDialog();
            if (result.isSuccess()) {
                adapter.refreshNotifyItemChanged(position);
            }
        }));
    }

    private void loadFollowList(boolean isLoadMore) {
        // Requests the current user's follow list at the current page with 10 rows; tag 0 selects
        // the My.Follow labels.
        TaskDispatcher.getInstance().submit(new PageQueryTask(getContext(), new ResultCallback2<RoomParser>() {
            @Override
            public void onResult(RoomParser result) throws Exception {
                handleResult(result, isLoadMore, 0);
            }
        }, CommonSetting.getInstance().getCurrentUserId(), page, 10));
    }

    private void loadManageList(boolean isLoadMore) {
        // Same shape as loadFollowList, but with a different request and tag 1 for the My.Manage
        // labels.
        TaskDispatcher.getInstance().submit(new GetPageStatReq(getContext(), new ResultCallback2<RoomParser>() {
            @Override
            public void onResult(RoomParser result) throws Exception {
                handleResult(result, isLoadMore, 1);
            }
        }, CommonSetting.getInstance().getCurrentUserId(), page, 10));
    }

    private void loadHistory(boolean isLoadMore) {
        // Stored history ids are sent in one request. With none stored, no request is made, the
        // clear button is hidden and the no-data text is shown at once.
        if (TextUtils.isEmpty(AppSettings.getInstance().getHistoryIds())) {
            refreshLayout.setRefreshing(false);
            clearButton.setVisibility(View.GONE);
            adapter.setNewData(null);
            adapter.setEmptyView(progressBar);
            progressBar.showNoneDataText(ResUtil.getString(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
        } else {
            TaskDispatcher.getInstance().submit(new KeywordRequest2(AppSettings.getInstance().getHistoryIds(), new ResultCallback2<RoomParser>() {
                @Override
                public void onResult(RoomParser result) throws Exception {
                    // The spinner stops in every outcome. A failure switches the empty view to a
                    // retry state, and tapping retry repeats this load.
                    refreshLayout.setRefreshing(false);
                    if (!result.isSuccess()) {
                        progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                        progressBar.setRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                loadHistory(false);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        return;
                    }

                    if (result.getRooms() != null && !result.getRooms().isEmpty()) {
                        ArrayList<RoomNode> data = result.getRooms();
                        RoomUtils.setEnterFrom(data, AppUtils.buildChannelAction(null,"My.History.More"));
                        adapter.setNewData(data);
                        // All history arrives at once, so the list is marked as fully loaded. The
                        // clear button shows only on the history tab.
                        adapter.loadMoreEnd();
                        if (type == USER_HISTORIES) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.setEmptyView(progressBar);
                        progressBar.showNoneDataText(ResUtil.getString(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                    }
                }
            }));
        }
    }

    private void loadGuardList(boolean isLoadMore) {
        // Guard requests take only the page number and no user id; tag 2 selects the My.Guard
        // labels.
        TaskDispatcher.getInstance().submit(new RoomTypeRequest(page, new ResultCallback2<RoomParser>() {
            @Override
            public void onResult(RoomParser result) throws Exception {
                handleResult(result, isLoadMore, 2);
            }
        }));
    }

    /**
     * Here type is the 0-to-2 label tag and shadows the type-code field. A failed refresh shows
     * retry and returns. A failed load-more rolls back page and marks load-more as failed. A
     * non-empty refresh replaces the data and enables load-more, and a non-empty load-more
     * appends. An empty load-more marks the end, and an empty refresh clears the list and shows
     * the no-data text.
     */
    private void handleResult(RoomParser result, boolean isLoadMore, int type) {
        if (autoLoad) {
            autoLoad = false;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (!result.isSuccess()) {
            if (isLoadMore) {
                page--;
                adapter.loadMoreFail();
            } else {
                progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                // Retry puts the indicator back into loading and refreshes from page 1.
                progressBar.setRetryClickListener(view -> {
                    progressBar.showLoading();
                    refreshData();
                });
                return;
            }
        } else {
            if (result.getRooms() != null && !result.getRooms().isEmpty()) {
                if (!isLoadMore) {
                    ArrayList<RoomNode> data = result.getRooms();
                    // Each room records where it was entered from. With tag 0, a refresh gives
                    // My.Follow and a load-more gives My.Follow.More.
                    RoomUtils.setEnterFrom(data, AppUtils.buildChannelAction(null, getStatTag(false, type)));
                    adapter.setNewData(data);
                    adapter.setEnableLoadMore(true);
                } else {
                    ArrayList<RoomNode> data = result.getRooms();
                    RoomUtils.setEnterFrom(data, AppUtils.buildChannelAction(null, getStatTag(true, type)));
                    adapter.addData(data);
                    adapter.loadMoreComplete();
                }
            } else {
                if (isLoadMore) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.setNewData(null);
                    progressBar.showNoneDataText(ResUtil.getString(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                }
            }
        }
    }

    // type: 0 follows, 1 manages, 2 guards
    private String getStatTag(boolean isLoadMore, int type) {
        // A tag outside 0 to 2 leaves action null. For example, (true, 2) returns My.Guard.More.
        String action = null;
        switch (type) {
            case 0:
                action = isLoadMore ? "My.Follow.More" : "My.Follow";
                break;
            case 1:
                action = isLoadMore ? "My.Manage.More" : "My.Manage";
                break;
            case 2:
                action = isLoadMore ? "My.Guard.More" : "My.Guard";
                break;
        }
        return action;
    }
}
