/*
 * Reuses ExchangeRecordFragment's views, paging state and lazy first load to show payout records
 * instead. setupAdapter builds a PayoutRecordAdapter into adapter2. loadData fetches pages of 20
 * through ApiManager.getPayoutRecord, with separate success and error callbacks. The refresh and
 * retry listeners set up by the parent's initView call this class's loadData, because the method
 * is overridden.
 */
package com.galmeto.meshow.kbi.details;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.PayoutRecordsBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.kbi.details.adapter.PayoutRecordAdapter;
import com.galmeto.sktv.R;

import java.util.List;

/**
 * 提现详情
 */
public class PayoutRecordFragment extends ExchangeRecordFragment {
    /**
     * Replaces the parent's private adapter. The parent's setupAdapter is never called here, so
     * that field stays null.
     */
    private PayoutRecordAdapter adapter2;

    @Override
    protected void setupAdapter() {
        // Built once on the first loadData, with the same empty view, disabled load-more and 6 dp
        // spacer header as the parent.
        if (adapter2 == null) {
            adapter2 = new PayoutRecordAdapter();
            adapter2.setEmptyView(progressBar);
            adapter2.setEnableLoadMore(false);
            adapter2.setLoadMoreView(new EmptyLoadMoreView());
            adapter2.setOnLoadMoreListener(() -> {
                loadData(true);
            }, recyclerView);
            recyclerView.setAdapter(adapter2);
            View topView = new View(getContext());
            topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxApp(6.0F)));
            topView.setBackgroundColor(ResUtil.getColor2(R.color.kk_F7F8FA));
            adapter2.addHeaderView(topView);
        }
    }

    @Override
    protected void loadData(final boolean isLoadMore) {
        autoLoad = false;
        setupAdapter();
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        // Asks for page pageIndex (1-based) with a fixed page size of 20.
        ApiManager.getInstance().getPayoutRecord(pageIndex, 20L, new ApiCallback<PayoutRecordsBean>() {
            @Override
            public void onSuccess(PayoutRecordsBean payoutRecordsBean) {
                refreshLayout.setRefreshing(false);
                List<PayoutRecordsBean.CashRecords> cashRecords = payoutRecordsBean.payoutRecords;
                // A null or empty result on load-more ends paging. On the first page it shows the
                // empty text in progressBar, the adapter's empty view.
                if (cashRecords == null || cashRecords.isEmpty()) {
                    if (isLoadMore) {
                        adapter2.loadMoreEnd();
                    } else {
                        progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                    }
                    return;
                }
                if (isLoadMore) {
                    adapter2.addData(cashRecords);
                    adapter2.loadMoreComplete();
                } else {
                    adapter2.setNewData(cashRecords);
                    // Load-more turns on only after a non-empty first page.
                    adapter2.setEnableLoadMore(true);
                }
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                refreshLayout.setRefreshing(false);
                if (isLoadMore) {
                    // Rolls the page back so the next load-more asks for the same page.
                    pageIndex--;
                    adapter2.loadMoreFail();
                } else {
                    // Shows the error message from the callback. The retry action is the one the
                    // parent's initView set on progressBar.
                    progressBar.setRetryView(errorMsg);
                }

            }
        });
    }


}
