/*
 * Shows a paged list of usage time ranges for the current user within the time range passed in as
 * fragment arguments. The times come from the arguments in onCreate, and initView builds the list
 * with a progress bar as the adapter's empty view. onActivityCreated marks the fragment loaded and
 * calls lazyLoad, which fetches the first page only when the fragment is visible and autoLoad is
 * set. loadData posts a LongParamsTask whose callback shares the page counter, refresh spinner and
 * adapter with the rest of the fragment.
 */
package com.galmeto.meshow.kbi.details;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.LongParamsTask;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.kbi.KbiActivity;
import com.galmeto.meshow.kbi.details.adapter.UsageRecordAdapter;
import com.galmeto.sktv.R;

public class UsageDetailsFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private UsageRecordAdapter adapter;
    private String startTime;
    private String endTime;
    /**
     * One-based page index; refresh sets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int page;

    /**
     * Both times must be non-empty decimal long strings: empty ones stop loadData early, and
     * non-numeric ones make Long.valueOf throw.
     */
    public static UsageDetailsFragment newInstance(String startTime, String endTime) {
        UsageDetailsFragment fragment = new UsageDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KbiActivity.START_TIME_KEY, startTime);
        bundle.putString(KbiActivity.END_TIME_KEY, endTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData(boolean isLoadMore) {
        // This check runs before the page counter changes and before the strings are parsed. It
        // stops the spinner and shows a generic retry message with no click listener attached, and
        // autoLoad is not cleared on this path.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            progressBar.setRetryView(R.string.kk_error_unknow);
            return;
        }

        // For example, after page 1 a load-more requests page 2, and on failure the callback sets
        // it back to 1.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }

        // The request carries the current user id from CommonSetting, the parsed start and end
        // times and the page number.
        TaskDispatcher.getInstance().submit(new LongParamsTask(getContext(),
                result -> {
                    // After the first response of any kind, later lazyLoad calls no longer fetch
                    // automatically.
                    if (autoLoad) {
                        autoLoad = false;
                    }
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // A failed first page turns the empty view into a retry view that reloads page
                    // 1. A failed load-more undoes the page step and marks the footer as failed.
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
                    // No records means the end of the list during load-more, or the empty view on
                    // the first page.
                    if (result.records == null || result.records.isEmpty()) {
                        if (isLoadMore) {
                            adapter.loadMoreEnd();
                        } else {
                            progressBar.showEmptyView(ResUtil.getString(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                        }
                        return;
                    }

                    if (isLoadMore) {
                        adapter.addData(result.records);
                        adapter.loadMoreComplete();
                    } else {
                        // Replacing the data and only then enabling load-more means pagination
                        // starts after a non-empty first page.
                        adapter.setNewData(result.records);
                        adapter.setEnableLoadMore(true);
                    }
                }, CommonSetting.getInstance().getCurrentUserId(),
                Long.valueOf(startTime), Long.valueOf(endTime), page));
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
        adapter = new UsageRecordAdapter(0);
        adapter.setEmptyView(progressBar);
        // Disabled until the first page succeeds, so the footer cannot request more before page 1
        // has arrived.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> loadData(false));
    }

    @Override
    protected void lazyLoad() {
        // All three flags must allow it: the view is created, the page is visible, and no response
        // has arrived yet.
        if (!loaded || !userVisible || !autoLoad) {
            return;
        }
        loadData(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting loaded before calling lazyLoad lets its guard pass if the fragment is already
        // visible.
        loaded = true;
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startTime = getArguments().getString(KbiActivity.START_TIME_KEY);
            endTime = getArguments().getString(KbiActivity.END_TIME_KEY);
        }
    }
}
