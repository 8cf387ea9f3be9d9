/*
 * Lists charge records from the last 180 days, one server page at a time. onCreate sets up the
 * list first. Next, initDateRange fixes startTime 180 days before endTime. Last, loadFirstPage
 * asks for page 1. initDateRange must run before loadFirstPage because loadRecords reads startTime
 * when it builds the request. When the list reaches its end, the adapter calls loadNextPage, which
 * raises the shared pageIndex and appends the reply.
 */
package com.galmeto.fillmoney;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pay.request.ChargeRecordListRequest;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.fillmoney.adapter.RecordAdapter;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Calendar;
import java.util.Date;

/*支付记录*/
@NBSInstrumented
@Route(path = "/kkfillmoney/payRecord")
public class PayRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private AnimProgressBar progressBar;

    /**
     * 1-based number of the last page requested. loadNextPage raises it before asking, and a
     * failed next-page reply lowers it again, so a retry asks for the same page.
     */
    private int pageIndex = 1;

    private Calendar calendar;
    /**
     * Fixed when the activity object is created, so the query window does not move while the
     * screen stays open.
     */
    private long endTime = System.currentTimeMillis();
    /**
     * Stays 0 until initDateRange runs.
     */
    private long startTime = 0L;

    private void initViews() {
        initTitleBar(getString(R.string.kk_pay_record_title));
        recyclerView = findViewById(R.id.kk_pay_record_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        //init empty view
        progressBar = new AnimProgressBar(this);
        progressBar.showLoading();
        adapter = new RecordAdapter(R.layout.kk_item_pay_record);
        // While the adapter has no rows it shows this bar, so the user sees the loading animation
        // until the first page arrives. The bar later shows the no-data text.
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // Fires loadNextPage when the list is scrolled to its end. Load-more is switched on only
        // after a non-empty first page.
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
    }

    private void initDateRange() {
        Date date = new Date(endTime);
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Steps back 180 calendar days and keeps the time of day. For example, an endTime at 15:00
        // on day 200 of a year gives 15:00 on day 20.
        calendar.add(Calendar.DATE, -180);
        startTime = calendar.getTimeInMillis();
    }

    private void loadNextPage() {
        pageIndex++;
        loadRecords(pageIndex, true);
    }

    private void loadFirstPage() {
        pageIndex = 1;
        loadRecords(pageIndex, false);
    }

    /**
     * The pageIndex parameter shadows the field. The callback reaches the field through
     * PayRecordActivity.this when it undoes a failed increment.
     */
    private void loadRecords(int pageIndex, boolean nextPage) {
        TaskDispatcher.getInstance().submit(new ChargeRecordListRequest(this, response -> {
            if (response.isSuccess()) {
                if (nextPage) {
                    if (null != response.getValue().recordList && !response.getValue().recordList.isEmpty()) {
                        adapter.addData(response.getValue().recordList);
                        adapter.loadMoreComplete();
                    } else {
                        // An empty or null next page means there is nothing more, so the footer
                        // stops asking.
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (null != response.getValue().recordList && !response.getValue().recordList.isEmpty()) {
                        adapter.setNewData(response.getValue().recordList);
                        adapter.setEnableLoadMore(true);
                    } else {//no data
                        // A successful but empty first page leaves the rows empty, so the empty
                        // view switches from the spinner to the no-data text.
                        progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_No_data), R.drawable.kk_no_data);
                    }
                }
            } else if (nextPage) {
                PayRecordActivity.this.pageIndex--;
                adapter.loadMoreFail();
            } else {
                // A failed first page shows the same no-data text as an empty result.
                progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_No_data), R.drawable.kk_no_data);
            }
        }, startTime, endTime, pageIndex));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PayRecordActivity.class.getName());
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_activity_pay_record);
        initViews();
        initDateRange();
        loadFirstPage();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Clears the rows before dropping the adapter reference.
            adapter.setNewData(null);
            adapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The NBS calls here and in the lifecycle methods below wrap the superclass call with
        // monitoring hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, PayRecordActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PayRecordActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PayRecordActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PayRecordActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PayRecordActivity.class.getName());
        super.onStop();
    }
}
