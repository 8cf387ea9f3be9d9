/*
 * Shows a paged gift ranking list for the rank type passed to newInstance, with pull-to-refresh,
 * load-more and a detail screen for each row. onCreate reads the type from the arguments, and
 * initView builds the list with a header and an AnimProgressBar as its empty view.
 * onActivityCreated marks the fragment loaded and calls lazyLoad, which fetches the first page.
 * Each fetch goes through loadPage, whose callback updates the adapter and the progress view and
 * clears the inherited autoLoad flag so that lazyLoad does not fetch again.
 */
package com.galmeto.meshow.main.leaderboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.main.rank.RankGiftDetailActivity;
import com.galmeto.meshow.room.http.request.GiftRankRequest;
import com.galmeto.sktv.R;

import java.io.Serializable;

public class GiftRankFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = GiftRankFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private WeeklyStarAdapter adapter;
    private AnimProgressBar progressBar;
    private View headerView;
    private int page = 1;
    private int pageSize = 10;
    private int type = -1;

    /**
     * On load-more, page and pageSize both grow by 10 before the request. From the initial 1 and
     * 10, the first load-more sends page 11 with pageSize 20 and the next sends 21 and 30. A
     * refresh resets them to 1 and 10.
     */
    private void loadPage(final boolean isLoadMore) {
        if (isLoadMore) {
            page += 10;
            pageSize += 10;
        } else {
            page = 1;
            pageSize = 10;
        }
        TaskDispatcher.getInstance().submit(new GiftRankRequest(getContext(), type, page, pageSize, response -> {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (autoLoad) {
                autoLoad = false;
            }
            if (!response.isSuccess()) {
                if (isLoadMore) {
                    // Undo the advance made before the request, for example back from 11/20 to
                    // 1/10, so the next load-more sends the same values again.
                    page -= 10;
                    pageSize -= 10;
                    adapter.loadMoreFail();
                } else {
                    // A failed refresh turns the empty view into a network error whose retry
                    // restarts from the first page.
                    progressBar.showNetworkError();
                    progressBar.setRetryClickListener(view -> {
                        progressBar.showLoading();
                        loadPage(false);
                    });
                }
                return;
            }
            if (response.getRankings() == null || response.getRankings().isEmpty()) {
                if (isLoadMore) {
                    adapter.loadMoreEnd();
                } else {
                    // Clearing the data makes the adapter show its empty view, which is the
                    // progress bar now carrying the no-data text.
                    adapter.setNewData(null);
                    progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                }
                return;
            }
            if (!isLoadMore) {
                adapter.setNewData(response.getRankings());
                // Load-more is disabled in initView and stays off until a refresh has returned
                // rows.
                adapter.setEnableLoadMore(true);
            } else {
                adapter.addData(response.getRankings());
                adapter.loadMoreComplete();
            }
        }));
    }

    public static GiftRankFragment newInstance(int type) {
        GiftRankFragment fragment = new GiftRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_leaderborad_recyclerview;
    }

    @Override
    protected void initView() {
        if (getContext() == null)
            return;
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.kk_item_weekly_star_head, null);
        recyclerView = (RecyclerView) findView(R.id.kk_frag_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_frag_refresh);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.kk_color_theme));
        progressBar = new AnimProgressBar(getContext());
        progressBar.showLoading();
        // The adapter keeps the type read in onCreate; with type 1 it shows three avatars per row.
        adapter = new WeeklyStarAdapter(R.layout.kk_item_weekly_star, type);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(progressBar);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // The header takes layout position 0, which WeeklyStarAdapter relies on when it hides the
        // last row's divider.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> loadPage(false));
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(() -> loadPage(true), recyclerView);
    }

    @Override
    protected void lazyLoad() {
        // loaded is set in onActivityCreated and autoLoad is cleared by the first response, so
        // this fetches once the fragment is ready and visible and not again afterwards.
        if (loaded && userVisible && autoLoad) {
            loadPage(false);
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
            type = getArguments().getInt("TYPE");
            DebugLog.v(TAG, "TYPE == " + type);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (getContext() == null)
            return;
        Intent intent = new Intent(getContext(), RankGiftDetailActivity.class);
        // The clicked row's MediaInfo is passed whole, so it must be Serializable for this cast to
        // succeed.
        intent.putExtra("GiftRankInfo", (Serializable) this.adapter.getData().get(position));
        getContext().startActivity(intent);
    }
}
