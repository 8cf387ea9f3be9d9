/*
 * Shows a paged list of the user's submitted report records below a fixed header, with a title-bar
 * button that opens the report rules screen. onCreate builds the views first and then loads the
 * first page. Scrolling to the end fires the adapter's load-more listener, which calls
 * loadData(true) for the next page. loadData shares pageIndex across requests: it moves the index
 * before each request, and the callback then fills the list, ends paging or shows a retry state.
 * The lifecycle overrides only wrap the superclass calls with tracing hooks.
 */
package com.galmeto.meshow.userreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.room.request.CommitRecordRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 用户举报结果展示页面
 */
@NBSInstrumented
public class ReportResultActivity extends BaseActivity {

    private View headerView;
    private RecyclerView recyclerView;
    private CommitRecordAdapter adapter;
    private AnimProgressBar progressBar;
    /**
     * Page number sent with each request together with pageSize (10 records). It starts at 0 and
     * is set back to 0 on every fresh load.
     */
    private long pageIndex = 0;
    private int pageSize = 10;

    /**
     * With loadMore true, the next page is appended; with false, the list is replaced from page 0.
     * Example: after two successful more-loads pageIndex is 2, and a failed third request moves it
     * to 3 and then back to 2.
     */
    private void loadData(boolean loadMore) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        TaskDispatcher.getInstance().submit(new CommitRecordRequest(this, result -> {
            if (result.isSuccess()) {
                // A null or empty record list means there is no more data. A more-load ends
                // paging, while a first load shows the empty text and image inside the empty view.
                if (result.getValue().recordList == null || result.getValue().recordList.isEmpty()) {
                    if (loadMore) {
                        adapter.loadMoreEnd();
                    } else {
                        progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                    }
                } else {
                    if (loadMore) {
                        adapter.addData(result.getValue().recordList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(result.getValue().recordList);
                        // When the first page does not fill the screen, load more is switched off
                        // so the listener does not fire at once for a page that is not there.
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    }
                }
            } else {
                if (loadMore) {
                    // Step back so the next attempt asks for the same page again.
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    // If the first load fails, the empty view becomes a retry view, and tapping it
                    // restarts loading from page 0.
                    progressBar.setRetryView(R.string.kk_load_failed);
                    progressBar.setRetryClickListener(v -> loadData(false));
                }
            }
        }, pageIndex, pageSize));
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_user_report_result));
        right(getString(R.string.kk_user_report_rule));
        rightListener(v -> startActivity(new Intent(this, UserReportRule.class)));

        // The header is added to the adapter, so it scrolls together with the records.
        headerView = LayoutInflater.from(this).inflate(R.layout.kk_user_report_result_item_top, null, false);

        recyclerView = findViewById(R.id.kk_report_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommitRecordAdapter(R.layout.kk_item_report_result);
        adapter.addHeaderView(headerView);
        adapter.setEnableLoadMore(false);
        progressBar = new AnimProgressBar(this);
        // The progress bar serves as the adapter's empty view, so the loading, empty-data and
        // retry states all appear in that one view.
        adapter.setEmptyView(progressBar);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            loadData(true);
        }, recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the first request is submitted, so
        // the traced span covers view setup and the initial load call.
        NBSTraceEngine.startTracing(ReportResultActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_report_result);
        initViews();
        loadData(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ReportResultActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ReportResultActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ReportResultActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ReportResultActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(ReportResultActivity.class.getName());
        super.onStop();
    }
}
