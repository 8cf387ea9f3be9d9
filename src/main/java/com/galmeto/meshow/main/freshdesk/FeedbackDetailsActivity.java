/*
 * Shows one feedback ticket as a list header above its paged replies. The ticket arrives as JSON
 * in the "data" extra; if it is empty or cannot be parsed, an error dialog is shown and the screen
 * finishes on its button. Replies are fetched 30 per page through ApiManager, using a zero-based
 * shared pageIndex. A refresh replaces the list and load-more appends to it. The reply button,
 * enabled only for some ticket states, opens a dialog whose refresh listener closes it and reloads
 * the first page.
 */
package com.galmeto.meshow.main.freshdesk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.FeedbackListBean;
import com.galmeto.kkcommon.okhttp.bean.ReplyListBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.main.freshdesk.detail.FeedbackDetailsHeader;
import com.galmeto.meshow.main.freshdesk.adapter.ReplyDetailAdapter;
import com.galmeto.meshow.main.freshdesk.dialog.ReplyDialog;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Type;
import java.util.List;

@NBSInstrumented
public class FeedbackDetailsActivity extends BaseActivity {

    private FeedbackListBean.FeedbackList feedback;      //反馈信息
    /**
     * Copied from the parsed ticket; a value of 0 makes loadReplies skip the request and disable
     * the reply button.
     */
    private long feedbackId;                //用于判断回复的工单ID
    private String dataJson;       //传递的反馈信息参数
    /**
     * Zero-based: refresh sets 0, load-more adds 1 before the request, and a failed load-more
     * subtracts 1 again.
     */
    private int pageIndex;                                               //请求回复信息的当前页

    private ReplyDetailAdapter adapter;                                 //回复内容适配器
    private SwipeRefreshLayout refreshLayout;                           //下拉刷新
    private RecyclerView recyclerView;                                  //回复内容的RecyclerView
    private AnimProgressBar loadingView;                                //没有数据的空白视图
    private Button replyButton;
    private ReplyDialog replyDialog;
    private FeedbackDetailsHeader headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FeedbackDetailsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_feedback_details);

        dataJson = getIntent().getStringExtra("data");
        // Each early return still closes the create trace and skips initView, so no later code
        // reaches a null feedback.
        if(TextUtils.isEmpty(dataJson)){
            showErrorAndExit();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        feedback = (FeedbackListBean.FeedbackList) GsonUtil.fromJsonType(dataJson, (Type) FeedbackListBean.FeedbackList.class);
        if(feedback == null){
            showErrorAndExit();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        feedbackId = feedback.feedbackId;
        // Order matters: initView creates the adapter that initHeader adds the header to, and the
        // views that loadReplies uses.
        initView();
        initHeader();
        loadReplies(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initHeader(){
        headerView = new FeedbackDetailsHeader(this);
        this.runOnUiThread(()-> headerView.bind(feedback));
        adapter.addHeaderView(headerView.getView());
    }

    private void initView(){
        initTitleBar(getString(R.string.kk_My_Feedback));
        loadingView = new AnimProgressBar(this);
        // While replies load, the refresh spinner signals progress and the empty view shows plain
        // content instead of its loading state.
        loadingView.showContent();

        replyButton = findViewById(R.id.kk_feedback_details_reply_btn);
        refreshLayout = findViewById(R.id.kk_feedback_details_refresh);
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));

        recyclerView = findViewById(R.id.kk_feedback_details_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReplyDetailAdapter(0);
        // Keeps the ticket header visible even when there are no replies and the empty view is
        // shown.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(loadingView);
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> loadReplies(false));
        adapter.setOnLoadMoreListener(()-> loadReplies(true), recyclerView);

        replyButton.setOnClickListener(v -> showReplyDialog());
        loadingView.setRetryClickListener(v -> {
            loadingView.showContent();
            refreshLayout.setRefreshing(true);
            loadReplies(false);
        });
        // Reply is enabled only if the state is none of 1, 4, 5 or 6 and the id is positive, e.g.
        // state 2 with id 7 enables it and state 4 disables it; an allowed state with id 0 leaves
        // the button as the layout set it.
        if (feedback.state != 1 && feedback.state != 4 &&
                feedback.state != 5 && feedback.state != 6) {
            if (feedback.feedbackId > 0) {
                replyButton.setEnabled(true);
            }
        }else {
            replyButton.setEnabled(false);
        }
    }

    private void showReplyDialog(){
        // One dialog is built and reused; its feedback id and refresh listener are set again
        // before every show.
        if(replyDialog == null){
            replyDialog = new ReplyDialog(this);
        }
        replyDialog.setFeedbackId(feedbackId);
        replyDialog.setRefreshListener(()-> {
            replyDialog.dismiss();
            refreshLayout.setRefreshing(true);
            loadReplies(false);
        });
        replyDialog.show();
    }

    private void loadReplies(boolean loadMore) {
        if (this.feedbackId == 0) {
            refreshLayout.setRefreshing(false);
            replyButton.setEnabled(false);
            loadingView.showContent();
            return;
        }
        if(loadMore){
            pageIndex += 1;
        }else {
            pageIndex = 0;
        }
        final int pageSize = 30;
        ApiManager.getInstance().getFeedbackDetail(feedbackId, pageIndex, pageSize, new ApiCallback<ReplyListBean>() {
            @Override
            public void onSuccess(ReplyListBean replyListBean) {
                refreshLayout.setRefreshing(false);
                List<ReplyListBean.ReplyList> datas = replyListBean.replyList;
                if (datas == null || datas.isEmpty()) {
                    if (loadMore) {
                        // An empty later page ends paging; an empty first page just shows the
                        // blank empty view under the header, with no no-data message.
                        adapter.loadMoreEnd(true);
                    } else {
                        loadingView.showContent();
                    }
                } else {
                    if (loadMore) {
                        adapter.addData(replyListBean.replyList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(replyListBean.replyList);
                        // Load-more is switched on only after a non-empty first page.
                        adapter.setEnableLoadMore(true);
                    }
                }
            }

            @Override
            public void onError(long errCode, String errMsg) {
                refreshLayout.setRefreshing(false);
                if (loadMore) {
                    // Undo the increment so the next load-more retries the failed page; a
                    // first-page failure shows the network error, whose retry listener is set in
                    // initView.
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    loadingView.showNetworkError();
                }
            }
        });
    }

    private void showErrorAndExit() {
        // The dialog's button finishes the activity, so a screen without valid ticket data does
        // not stay open.
        AppUtils.showDialogWithListener(this, getString(R.string.kk_error_unknow), (DialogInterface.OnClickListener) (dialog, which) -> finish());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FeedbackDetailsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FeedbackDetailsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FeedbackDetailsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FeedbackDetailsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FeedbackDetailsActivity.class.getName());
        super.onStop();
    }
}
