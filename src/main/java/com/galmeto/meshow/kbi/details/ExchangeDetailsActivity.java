/*
 * Pages through consumer records in a RecyclerView with pull-to-refresh and load-more. loadData
 * sets pageIndex, to 1 for a fresh load or one higher for load-more, and submits a
 * GetConsumerListReq through TaskDispatcher. Its callback fills, appends to or ends the
 * ConsumerRecordAdapter list, or shows an error. progressBar is the adapter's empty view, so the
 * empty and error states of the first page appear inside the list. onCreate runs initViews before
 * the first loadData(false) because the callback uses adapter, progressBar and refreshLayout.
 */
package com.galmeto.meshow.kbi.details;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConsumerListReq;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.kbi.details.adapter.ConsumerRecordAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 兑换详情页
 */
@NBSInstrumented
public class ExchangeDetailsActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ConsumerRecordAdapter adapter;
    private AnimProgressBar progressBar;
    /**
     * The 1-based page last requested. A failed load-more rolls it back, so the next try asks for
     * the same page again.
     */
    private long pageIndex;

    private void loadData(boolean isLoadMore) {
        if (isLoadMore) {
            // Example: after page 1 loads, load-more asks for page 2; if that fails, pageIndex
            // drops back to 1 and the next load-more asks for 2 again.
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        TaskDispatcher.getInstance().submit(new GetConsumerListReq(this, (result) -> {
            // Only a swipe starts the spinner, so this stops it only when it is showing. It runs
            // before every outcome, including the early return for an empty list.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (result.isSuccess()) {
                // A null or empty list on a load-more means there are no further pages. On the
                // first page it clears the rows and puts the empty state into progressBar, which
                // is the adapter's empty view.
                if (result.getValue().kbiConsumerList == null || result.getValue().kbiConsumerList.isEmpty()) {
                    if (isLoadMore) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setNewData(null);
                        progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                    }
                    return;
                }
                if (isLoadMore) {
                    adapter.addData(result.getValue().kbiConsumerList);
                    adapter.loadMoreComplete();
                } else {
                    adapter.setNewData(result.getValue().kbiConsumerList);
                    // Load-more is switched on only after a first page with rows arrives.
                    // initViews starts it off, so an empty or failed first page never asks for
                    // page 2.
                    adapter.setEnableLoadMore(true);
                }
            } else {
                if (isLoadMore) {
                    // Undoes the increment made before this request was sent.
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    // A failed first page shows the server error in the empty view. Its retry
                    // shows the loading state and reloads page 1.
                    progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                    progressBar.setRetryClickListener(v -> {
                        progressBar.showLoadingView();
                        loadData(false);
                    });
                }
            }
        }, pageIndex));

    }

    private void initViews() {
        title(getString(R.string.kk_Exchange_Record));
        // Built in code rather than found in the layout, because it is handed to the adapter as
        // its empty view.
        progressBar = new AnimProgressBar(this);
        refreshLayout = findViewById(R.id.kk_exchange_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = findViewById(R.id.kk_exchange_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsumerRecordAdapter(0);
        adapter.setEmptyView(progressBar);
        // Stays off until the first page succeeds, which keeps load-more from firing on an empty
        // list.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // A swipe always restarts from page 1 and replaces the rows.
        refreshLayout.setOnRefreshListener(() -> loadData(false));
        adapter.setOnLoadMoreListener(() -> {
            loadData(true);
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExchangeDetailsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_exchange_details);
        initViews();
        loadData(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExchangeDetailsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExchangeDetailsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExchangeDetailsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExchangeDetailsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExchangeDetailsActivity.class.getName());
        super.onStop();

    }
}
