/*
 * Shows a paged list of reward income records for the time range passed in as fragment arguments.
 * onCreate reads the start and end strings, initView builds the swipe-to-refresh list whose
 * adapter uses a progress bar as its empty view, and onActivityCreated marks the fragment loaded
 * and triggers lazyLoad. loadData posts a UserKbiIncomeTask through TaskDispatcher, and its
 * callback updates the shared page counter, refresh spinner and adapter. The same callback either
 * shows a retry or empty state, replaces the list or appends a page.
 */
package com.galmeto.meshow.kbi.details;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserKbiIncomeTask;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.kbi.KbiActivity;
import com.galmeto.meshow.kbi.details.adapter.RewardIncomeAdapter;
import com.galmeto.sktv.R;

public class RewardDetailsFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private RewardIncomeAdapter adapter;
    private String startTime;
    private String endTime;
    /**
     * One-based page index sent with each request; refresh resets it to 1, load-more advances it,
     * and a failed load-more steps it back.
     */
    private int page;

    /**
     * The times are stored as strings and later parsed with Long.valueOf, so they must be decimal
     * long values or the parse throws NumberFormatException.
     */
    public static RewardDetailsFragment newInstance(String startTime, String endTime) {
        RewardDetailsFragment fragment = new RewardDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KbiActivity.START_TIME_KEY, startTime);
        bundle.putString(KbiActivity.END_TIME_KEY, endTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData(boolean isLoadMore) {
        if (isLoadMore) {
            // The counter moves before the request is sent. After page 1 has loaded, a load-more
            // asks for page 2, and if that fails the callback drops it back to 1 so the next
            // attempt asks for 2 again.
            page++;
        } else {
            page = 1;
        }

        TaskDispatcher.getInstance().submit(new UserKbiIncomeTask(getContext(), result -> {
            // Once any response arrives, autoLoad is cleared so that later lazyLoad calls no
            // longer fetch on their own.
            if (autoLoad) {
                autoLoad = false;
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // On a failed first page, the progress bar becomes a retry view whose click reloads
            // page 1; a failed load-more only rolls back the page and marks the footer as failed.
            if (!result.isSuccess()) {
                if (isLoadMore) {
                    page--;
                    adapter.loadMoreFail();
                } else {
                    progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                    progressBar.setRetryClickListener(v -> loadData(false));
                }
                return;
            }
            // A null or empty list means there are no more pages during load-more, or that the
            // empty view should be shown on the first page.
            if (result.getValue().kbiIncomeList == null || result.getValue().kbiIncomeList.isEmpty()) {
                if (isLoadMore) {
                    adapter.loadMoreEnd();
                } else {
                    progressBar.showEmptyView(ResUtil.getString(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                }
                return;
            }

            if (isLoadMore) {
                adapter.addData(result.getValue().kbiIncomeList);
                adapter.loadMoreComplete();
            } else {
                // The first page replaces any existing rows, and load-more is switched on only
                // now, once there is at least one row to scroll past.
                adapter.setNewData(result.getValue().kbiIncomeList);
                adapter.setEnableLoadMore(true);
            }
        }, Long.valueOf(startTime), Long.valueOf(endTime), page));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_fragment_time_details;
    }

    @Override
    protected void initView() {
        progressBar = new AnimProgressBar(getContext());

        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_time_details_swipe);
        refreshLayout.setColorSchemeColors(ResUtil.getColor(R.color.kk_color_theme));

        recyclerView = (RecyclerView) findView(R.id.kk_time_details_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RewardIncomeAdapter(0);
        adapter.setEmptyView(progressBar);
        // Load-more stays off until a first page succeeds, so an empty list cannot ask for page 2
        // before page 1.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> loadData(false));
    }

    @Override
    protected void lazyLoad() {
        // loaded and userVisible must both be true, and autoLoad still set, so the first fetch
        // happens only once the view exists and the page is shown.
        if (!loaded || !userVisible || !autoLoad) {
            return;
        }
        loadData(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loaded is set before lazyLoad is called; without it the guard would return early and
        // nothing would load until the next visibility change.
        loaded = true;
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the times stay null, and parsing them in loadData would fail.
        if (getArguments() != null) {
            startTime = getArguments().getString(KbiActivity.START_TIME_KEY);
            endTime = getArguments().getString(KbiActivity.END_TIME_KEY);
        }
    }
}
