/*
 * Lists group join applications page by page and lets the user accept or reject each one.
 * Pull-to-refresh and the retry button reload from page 0, while the adapter's load-more trigger
 * fetches the next page of 20. The shared pageIndex field holds the last requested page and is
 * rolled back when a next-page fetch fails. Accept and reject go through dealApply, which shows a
 * loading dialog, copies the server's outcome into the tapped row, and sets RESULT_OK on both
 * success and failure.
 */
package com.galmeto.meshow.im.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.DealJoinApply;
import com.galmeto.kkcommon.okhttp.bean.GroupJoinApplyList;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.group.GroupJoinApplyAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GroupJoinApplyActivity extends BaseActivity {

    /**
     * Index of the last requested page; reset to 0 on a full reload and moved up by one for each
     * load-more.
     */
    private int pageIndex;

    private AnimProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GroupJoinApplyAdapter adapter;
    private KkProgressDialog loadingDialog;

    /**
     * isRefresh true fetches the next page and appends it; false resets to page 0 and replaces the
     * list. Example: after the first load pageIndex is 0; scrolling to the end requests page 1; if
     * that fails pageIndex goes back to 0, so the next load-more asks for page 1 again.
     */
    private void loadApplyList(boolean isRefresh) {
        if (isRefresh) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        ApiManager.getInstance().getJoinApplyList(pageIndex, 20, new ApiCallback<GroupJoinApplyList>() {
            @Override
            public void onSuccess(GroupJoinApplyList listBean) {
                // Stops the pull-to-refresh spinner on every reply, whichever path started the
                // load.
                refreshLayout.setRefreshing(false);
                // The prefix is set before data is added so the new rows bind with it.
                adapter.setImagePrefix(listBean.portraitPrefix);
                if (listBean.applyList == null || listBean.applyList.isEmpty()) {
                    if (isRefresh) {
                        // An empty next page marks the end of the list and leaves the rows already
                        // shown.
                        adapter.loadMoreEnd();
                    } else {
                        // An empty first page clears the rows, so the progress bar empty view
                        // shows its error state.
                        adapter.setNewData(null);
                        progressBar.showError();
                    }
                } else {
                    if (isRefresh) {
                        adapter.addData(listBean.applyList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(listBean.applyList);
                        // Load-more starts disabled in initViews and is enabled only once a first
                        // page has content.
                        adapter.setEnableLoadMore(true);
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {
                refreshLayout.setRefreshing(false);
                if (isRefresh) {
                    // Undoes the increment made for this request so a retry fetches the same page.
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    // A first-page failure shows the network error state with its retry button.
                    progressBar.showNetworkError();
                }
            }
        });
    }

    private void dismissLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_Join_apply));

        List<GroupJoinApplyList.ApplyList> applyLists = new ArrayList<>();

        // Used as the adapter's empty view, so it shows only when the list has no rows.
        progressBar = new AnimProgressBar(this);

        refreshLayout = findViewById(R.id.kk_group_join_apply_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));

        recyclerView = findViewById(R.id.kk_group_join_apply_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupJoinApplyAdapter(0);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(progressBar);
        // Replaces the default load-more footer with EmptyLoadMoreView.
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh always reloads from page 0.
        refreshLayout.setOnRefreshListener(() -> loadApplyList(false));
        progressBar.setRetryClickListener(v -> {
            progressBar.showLoading();
            loadApplyList(false);
        });
        adapter.setOnLoadMoreListener(() -> loadApplyList(true), recyclerView);
        // Accept sends action 1 and reject action 0. The avatar taps open the applicant's or the
        // operator's profile, and are skipped when the row has no data.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            GroupJoinApplyList.ApplyList data = adapter.getItem(position);
            switch (view.getId()) {
                case R.id.kk_item_group_join_apply_accept:
                    dealApply(data, 1, position);
                    break;
                case R.id.kk_item_group_join_apply_reject:
                    dealApply(data, 0, position);
                    break;
                case R.id.kk_item_group_join_apply_avatar:
                    if (data != null) {
                        AppUtils.openUserProfile(this, data.applyUserId, null);
                    }
                    break;
                case R.id.kk_item_group_join_apply_result_avatar:
                    if (data != null) {
                        AppUtils.openUserProfile(this, data.operatorId, null);
                    }
                    break;
            }
        });
    }

    /**
     * Builds the dialog once on first use, shows it if hidden, and does nothing after the Activity
     * is gone.
     */
    private void showLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(GroupJoinApplyActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.kk_activity_group_join_apply);
        initViews();
        loadApplyList(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void dealApply(GroupJoinApplyList.ApplyList data, int action, int position) {
        // A null row sends nothing and shows no dialog.
        if (data == null) return;

        showLoading();

        ApiManager.getInstance().getDealJoinApply(data.applyId, action, new ApiCallback<DealJoinApply>() {
            @Override
            public void onSuccess(DealJoinApply dealJoinApply) {
                dismissLoading();
                // failReason 1 and failReason 2 or 3 each show their own error toast. Any other
                // value counts as handled: status 2 shows the rejected toast and every other
                // status the accepted one.
                switch (dealJoinApply.failReason) {
                    case 1:
                        AppUtils.showShortToast(getString(R.string.kk_error_5101190901));
                        break;
                    case 2:
                    case 3:
                        AppUtils.showShortToast(getString(R.string.kk_error_5101190803));
                        break;
                    default:
                        if (dealJoinApply.status == 2) {
                            AppUtils.showShortToastById(R.string.kk_Rejected_apply);
                        } else {
                            AppUtils.showShortToastById(R.string.kk_Accepted_apply);
                        }
                        break;
                }
                // The row takes the server's status and operator fields even when failReason is
                // set, then only that row is redrawn.
                data.status = dealJoinApply.status;
                data.operatorPortrait = dealJoinApply.operatorPortrait;
                data.operatorGender = dealJoinApply.operatorGender;
                data.operatorId = dealJoinApply.operatorId;
                adapter.notifyItemChanged(position);
                // Marks the result OK so the caller can refresh after this screen closes.
                setResult(RESULT_OK);
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
                // A failed request still sets RESULT_OK, though the row is not updated.
                setResult(RESULT_OK);
            }
        });

    }

    /**
     * The key and lifecycle overrides below only wrap the superclass call in monitoring hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupJoinApplyActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupJoinApplyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupJoinApplyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupJoinApplyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupJoinApplyActivity.class.getName());
        super.onStop();
    }
}
