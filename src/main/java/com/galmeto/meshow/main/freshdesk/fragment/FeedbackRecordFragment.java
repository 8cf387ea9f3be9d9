/*
 * Shows the user's submitted feedback records as a paged list with pull-to-refresh and load-more,
 * and opens a details screen on tap. loadFeedback drives every request: a refresh resets to page 0
 * and replaces the data, while a load-more advances pageIndex and appends. The progress bar, set
 * as the empty view, shows the loading, empty and retry states. The first load waits until
 * lazyLoad sees the fragment created, visible and still marked for automatic loading.
 */
package com.galmeto.meshow.main.freshdesk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.bean.FeedbackListBean;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.main.freshdesk.FeedbackDetailsActivity;
import com.galmeto.meshow.main.freshdesk.adapter.FeedbackRecordAdapter;
import com.galmeto.sktv.R;

import java.util.List;

public class FeedbackRecordFragment extends BaseFragment {

    private FeedbackRecordAdapter recordAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based index of the page last requested; only loadFeedback changes it.
     */
    private int pageIndex;
    private AnimProgressBar progressBar;

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.kk_feedback_record_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = findView(R.id.kk_feedback_record_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recordAdapter = new FeedbackRecordAdapter(0);
        View header = new View(getContext());
        // A 5dp tinted spacer placed above the first record.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(5.0F)));
        header.setBackgroundColor(ResUtil.getColor2(R.color.kk_F7F8FA));
        recordAdapter.addHeaderView(header);
        // Load-more stays off until the first page arrives, so an empty list cannot trigger
        // paging.
        recordAdapter.setEnableLoadMore(false);
        recordAdapter.setLoadMoreView(new EmptyLoadMoreView());
        progressBar = new AnimProgressBar(getContext());
        // Shown while the adapter has no rows: first as loading, then as the no-data text or a
        // retry view.
        recordAdapter.setEmptyView(progressBar);
        recyclerView.setAdapter(recordAdapter);
        refreshLayout.setOnRefreshListener(() -> {
            loadFeedback(false);
        });
        recordAdapter.setOnLoadMoreListener(() -> {
            loadFeedback(true);
        }, recyclerView);
        progressBar.setRetryClickListener(v -> {
            progressBar.showLoading();
            loadFeedback(false);
        });
        recordAdapter.setOnItemClickListener(((adapter, view, position) -> {
            StatisticsReporter.insertNormalPage("feedback_record_page", "record_item_click");
            FeedbackListBean.FeedbackList item = recordAdapter.getItem(position);
            if (item == null) {
                return;
            }
            Intent intent = new Intent(getContext(), FeedbackDetailsActivity.class);
            // The record is passed as a JSON string under the "data" extra.
            intent.putExtra("data", GsonUtil.toJson(item));
            startActivity(intent);
        }));
    }

    @Override
    protected void lazyLoad() {
        // loaded is set in onActivityCreated and autoLoad is cleared by loadFeedback, so this
        // starts the first load once, after the view exists and the fragment is visible.
        if (loaded && userVisible && autoLoad) {
            loadFeedback(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_feed_back_record;
    }

    public void loadFeedback(boolean append) {
        // Cleared on any load, including a user refresh, so later visibility changes do not
        // reload.
        autoLoad = false;
        if (append) {
            pageIndex += 1;
        } else {
            pageIndex = 0;
        }
        // Each page asks for 30 records.
        ApiManager.getInstance().getFeedbackList(pageIndex, 30, new ApiCallback<FeedbackListBean>() {
            @Override
            public void onSuccess(FeedbackListBean res) {
                refreshLayout.setRefreshing(false);
                List<FeedbackListBean.FeedbackList> list = res.feedbackList;
                if (list == null || list.isEmpty()) {
                    // An empty page during load-more ends paging; an empty first page clears the
                    // list and shows the no-data message.
                    if (append) {
                        recordAdapter.loadMoreEnd(true);
                    } else {
                        recordAdapter.setNewData(null);
                        progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_no_data), R.drawable.kk_no_data);
                    }
                    return;
                }
                if (append) {
                    recordAdapter.addData(res.feedbackList);
                    recordAdapter.loadMoreComplete();
                } else {
                    recordAdapter.setNewData(res.feedbackList);
                    // Re-enabled on every refresh, so paging resumes after an earlier end.
                    recordAdapter.setEnableLoadMore(true);
                }
            }

            @Override
            public void onError(long code, String message) {
                refreshLayout.setRefreshing(false);
                if (append) {
                    // Rolls back the page advance so the next load-more asks for the same page
                    // again. For example, after pages 0 and 1 load, a failed request for page 2
                    // sets pageIndex back to 1, and the retry asks for 2 again.
                    pageIndex--;
                    recordAdapter.loadMoreFail();
                } else {
                    // A failed refresh shows the server message with a retry button, whose handler
                    // reloads from page 0.
                    progressBar.setRetryView(message);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaded = true;
    }
}
