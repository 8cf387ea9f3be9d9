/*
 * Lazily loads a paged list of consumer records into a ConsumerRecordAdapter, with pull-to-refresh
 * and load-more. initView only builds the views and listeners. The first loadData comes from
 * lazyLoad, once loaded, userVisible and autoLoad all hold, and loadData clears autoLoad so that
 * later visibility changes do not reload. loadData creates the adapter on its first call through
 * setupAdapter, then requests pageIndex and updates the adapter, or progressBar as its empty view,
 * from the result. Fields are protected and setupAdapter and loadData can be overridden, so a
 * subclass can reuse the views and paging state with another adapter and request.
 */
package com.galmeto.meshow.kbi.details;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConsumerListReq;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.kbi.details.adapter.ConsumerRecordAdapter;
import com.galmeto.sktv.R;

/**
 * 兑换记录
 */
public class ExchangeRecordFragment extends BaseFragment {
    protected SwipeRefreshLayout refreshLayout;
    protected AnimProgressBar progressBar;
    protected RecyclerView recyclerView;
    private ConsumerRecordAdapter adapter;
    /**
     * The 1-based page last requested, shared with subclasses. A failed load-more rolls it back.
     */
    protected long pageIndex;

    @Override
    protected void initView() {
        progressBar = new AnimProgressBar(getContext());
        refreshLayout = findView(R.id.kk_exchange_record_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = findView(R.id.kk_exchange_record_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each reload starts from page 1. setupAdapter installs an equivalent listener again, and
        // the subclass's loadData is the one dispatched here.
        refreshLayout.setOnRefreshListener(() -> {
            loadData(false);
        });
        // Set up front so a retry works even before any request fails. A failed first page
        // installs the same action again.
        progressBar.setRetryClickListener(v -> {
            progressBar.showLoadingView();
            loadData(false);
        });
    }

    @Override
    protected void lazyLoad() {
        // All three flags must hold. loadData clears autoLoad, so any call after the first load
        // does nothing.
        if (loaded && userVisible && autoLoad) {
            loadData(false);
        }
    }

    protected void setupAdapter() {
        // The adapter is built lazily, on the first loadData rather than in initView, and only
        // once; it stays null until then.
        if (adapter == null) {
            adapter = new ConsumerRecordAdapter(0);
            adapter.setEmptyView(progressBar);
            adapter.setEnableLoadMore(false);
            adapter.setLoadMoreView(new EmptyLoadMoreView());
            refreshLayout.setOnRefreshListener(() -> loadData(false));
            adapter.setOnLoadMoreListener(() -> {
                loadData(true);
            }, recyclerView);
            recyclerView.setAdapter(adapter);
            // A 6 dp header view gives a coloured gap above the first row.
            View topView = new View(getContext());
            topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxApp(6.0F)));
            topView.setBackgroundColor(ResUtil.getColor2(R.color.kk_F7F8FA));
            adapter.addHeaderView(topView);
        }
    }


    protected void loadData(boolean isLoadMore) {
        // Cleared before the request is sent, so even a failed first load is not retried by
        // lazyLoad; retry is by swipe or by the empty view.
        autoLoad = false;
        setupAdapter();
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        TaskDispatcher.getInstance().submit(new GetConsumerListReq(getContext(), (result) -> {
            refreshLayout.setRefreshing(false);
            if (result.isSuccess()) {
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
                    // A fresh page replaces all rows, and load-more is enabled only once a
                    // non-empty first page has arrived.
                    adapter.setNewData(result.getValue().kbiConsumerList);
                    adapter.setEnableLoadMore(true);
                }
            } else {
                if (isLoadMore) {
                    // Undoes the increment, so the next load-more asks for the same page.
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                    progressBar.setRetryClickListener(v -> {
                        progressBar.showLoadingView();
                        loadData(false);
                    });
                }
            }
        }, pageIndex));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loaded is set before lazyLoad, so a fragment that is already visible loads at once;
        // otherwise the load waits for the other flags.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_exchange_record;
    }
}
