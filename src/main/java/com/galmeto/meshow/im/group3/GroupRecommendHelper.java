/*
 * Drives the recommended-groups list, using a pull-to-refresh layout and a RecyclerView found in
 * the supplied root view. User actions (pull, scroll to the end, item child click, retry) become
 * calls on a RecommendListener through the small Recommend*Callback classes. The owner does the
 * loading and reports back through onGroupsLoaded or onLoadFailed. Those calls stop the spinner
 * and switch between list, end-of-data and error states. Load-more stays off until a refresh
 * brings at least one group.
 */
package com.galmeto.meshow.im.group3;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.im.group.GroupRecommendAdapter;
import com.galmeto.sktv.R;

import java.util.List;

public class GroupRecommendHelper {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Package-visible so that RecommendItemClickCallback can hand it to the listener.
     */
    GroupRecommendAdapter adapter;
    private AnimProgressBar progressBar;

    private Context context;
    private View rootView;

    /**
     * Package-visible so the Recommend*Callback classes can call it; gestures are dropped while it
     * is unset.
     */
    RecommendListener listener;

    /**
     * Copied into the adapter's highlighted flag on every load result, so a change shows up at the
     * next load.
     */
    private boolean enabledState;

    public GroupRecommendHelper(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initView();
    }

    private void initView() {

        refreshLayout = rootView.findViewById(R.id.kk_frag_group_recommend_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = rootView.findViewById(R.id.kk_frag_group_recommend_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupRecommendAdapter(0);
        recyclerView.setAdapter(adapter);
        // Paging stays off until a refresh brings at least one group, so an empty first page
        // cannot trigger a load-more request.
        adapter.setEnableLoadMore(false);
        progressBar = new AnimProgressBar(context);
        // The progress bar fills the list while it is empty; the load methods later switch it to
        // an error or network-error state.
        adapter.setEmptyView(progressBar);
        adapter.setLoadMoreView(new EmptyLoadMoreView());

        refreshLayout.setOnRefreshListener(() -> ObjectUtils.ifNotEmpty(listener, new RecommendRefreshCallback(this)));
        adapter.setOnLoadMoreListener(() -> ObjectUtils.ifNotEmpty(listener, new RecommendLoadMoreCallback(this)), recyclerView);
        adapter.setOnItemChildClickListener((adapter, v, position) -> ObjectUtils.ifNotEmpty(listener, new RecommendItemClickCallback(this, v, position)));
        // Retry goes through the same onRefresh call as pull-to-refresh.
        progressBar.setRetryClickListener(v -> ObjectUtils.ifNotEmpty(listener, new RecommendRetryCallback(this)));
    }

    public void setListener(RecommendListener listener) {
        this.listener = listener;
    }

    public void setEnabledState(boolean addGroup) {
        this.enabledState = addGroup;
    }

    public void onJoinSent(RecommendGroups.GroupList item, int position) {
        // Sets status 0x01 on the given item and redraws only that row; item is expected to be the
        // row at position.
        item.userStatus = 0x01;
        adapter.notifyItemChanged(position);
        AppUtils.showShortToast(context.getString(R.string.kk_group_join_sent));
    }

    public void onItemJoined(int position) {
        // Looks the row up by position, and a missing item ends the update quietly.
        ObjectUtils.ifNotEmpty(adapter, adapter -> {
            RecommendGroups.GroupList item = this.adapter.getItem(position);
            if (item == null) {
                return;
            }
            item.userStatus = 0x01;
            this.adapter.notifyItemChanged(position);
        });
    }

    public void onGroupsLoaded(boolean isLoadMore, RecommendGroups data) {
        // The spinner is stopped on every result, including load-more pages.
        refreshLayout.setRefreshing(false);
        adapter.setHighlighted(enabledState);
        List<RecommendGroups.GroupList> groupList = data.groupList;
        if (groupList != null && !groupList.isEmpty()) {
            // A non-empty page is appended when paging and completes the load-more. On a refresh
            // it replaces the whole list and turns paging on.
            if (isLoadMore) {
                adapter.addData(data.groupList);
                adapter.loadMoreComplete();
            } else {
                adapter.setNewData(data.groupList);
                adapter.setEnableLoadMore(true);
            }
            return;
        }
        // An empty page marks the end of data when paging. On a refresh it clears the list, turns
        // paging off and shows the error state in the empty view.
        if (isLoadMore) {
            adapter.loadMoreEnd();
        } else {
            adapter.setNewData(null);
            adapter.setEnableLoadMore(false);
            progressBar.showError();
        }
    }

    public void onLoadFailed(boolean isLoadMore, long code, String msg) {
        // A failed page keeps the rows already shown and marks the load-more as failed. A failed
        // refresh stops the spinner and shows the network-error state.
        if (isLoadMore) {
            adapter.loadMoreFail();
        } else {
            refreshLayout.setRefreshing(false);
            progressBar.showNetworkError();
        }
    }

    public void onErrorIgnored(long code, String msg) {
    }

    public interface RecommendListener {

        void onRefresh();

        void onLoadMoreRequested();

        void onItemChildClick(GroupRecommendAdapter adapter, View v, int position);
    }
}
