/*
 * Shows the current user's black list in pages of 10 inside an IRecyclerView, and a long press
 * starts an unblock. loadData tracks pageIndex and asks BlackListPresenter for a page. The
 * presenter answers through showBlackList, showEmpty or showError, each carrying the same loadMore
 * flag, so first-page and later-page results are handled apart. onCreate makes the first load, and
 * refresh reloads from page 1 after an unblock succeeds. The lifecycle overrides only wrap the
 * base calls in NBS tracing calls.
 */
package com.galmeto.meshow.main.blacklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@PresenterBinding
@NBSInstrumented
public class BlackListActivity extends BaseMvpActivity<BlackListView, BlackListPresenter> implements BlackListView {
    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;
    /**
     * Page numbers start at 1. The index goes up before a load-more request and down again in
     * showError, so a failed page is asked for again rather than skipped.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    BlackListAdapter adapter;

    /**
     * The confirm button's UnblockClickListener keeps the raw position that was pressed; returning
     * true consumes the long press.
     */
    private BaseQuickAdapter.OnItemLongClickListener longClickListener = (adapter, view, position) -> {
        AppUtils.showDialogFull(this, null, getString(R.string.kk_black_list_remove_tip), getString(R.string.kk_confirm), new UnblockClickListener(this, position), getString(R.string.kk_cancel), (dialog, which) -> {
            dialog.dismiss();
        }, false);
        return true;
    };
    /**
     * Load-more is switched back on because showError turned it off when the first page failed.
     */
    private View.OnClickListener retryClickListener = v -> {
        recyclerView.setLoadMoreEnabled(true);
        loadData(false);
    };

    private void loadData(boolean loadMore) {
        // Returns before initView has created the list and the progress bar.
        if (recyclerView == null || progressBar == null) return;
        if (loadMore) {
            pageIndex++;
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        }

        // A fresh load starts again from page 1. For example, after pages 1 to 3 pageIndex is 3,
        // and refresh sets it back to 1 and shows loading in the empty view.
        if (!loadMore) {
            pageIndex = 1;
            progressBar.showLoading();
        }
        mPresenter.loadBlackList(pageIndex, pageSize, loadMore);
    }

    private void initView() {
        initTitleBar(getString(R.string.kk_black_list_title));
        recyclerView = findViewById(R.id.kk_black_list_irecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter(R.layout.kk_item_black_list);
        adapter.openLoadAnimation();
        progressBar = new AnimProgressBar(this);
        adapter.setEmptyView(progressBar);
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemLongClickListener(longClickListener);
        // Load-more starts on, and only an empty reply or a first-page error turns it off.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(() -> loadData(true));
    }

    @Override
    public void showEmpty(boolean loadMore) {
        if (recyclerView == null || progressBar == null) return;
        // Any empty reply stops further load-more. For a later page the footer is removed and the
        // loaded rows stay; for the first page the list is cleared so the progress bar can show
        // the empty text.
        recyclerView.setLoadMoreEnabled(false);
        if (loadMore) {
            recyclerView.setLoadMoreFooterView(null);
            return;
        }
        adapter.setNewData(null);
        progressBar.setBackgroundColor(Color.WHITE);
        progressBar.showNoneDataText(getString(R.string.kk_black_list_empty), R.drawable.kk_black_list_empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BlackListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_black_list);
        initView();
        loadData(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void showBlackList(ArrayList<RoomNode> nodes, int totalPage, boolean loadMore) {
        if (adapter == null) return;
        // A first page replaces the rows; a later page is appended and its loading footer is
        // removed.
        if (!loadMore) {
            adapter.setNewData(nodes);
            return;
        }
        adapter.addData(nodes);
        recyclerView.setLoadMoreFooterView(null);
    }

    @Override
    public void refresh() {
        // Load-more is switched back on because an earlier empty reply or error may have turned it
        // off.
        if (recyclerView != null) recyclerView.setLoadMoreEnabled(true);
        loadData(false);
    }

    @Override
    public void showError(long code, boolean loadMore) {
        // Undoes the increment from loadData. For example, if page 3 fails the index goes from 3
        // back to 2, so the next scroll asks for page 3 again, and the failure footer is shown
        // meanwhile.
        if (loadMore) {
            pageIndex--;
            recyclerView.setLoadMoreFooterView(R.layout.kk_load_more_footer_failure);
            return;
        }
        // When the first page fails, load-more is turned off and the progress bar becomes a retry
        // view showing the error message for the code.
        recyclerView.setLoadMoreEnabled(false);
        if (progressBar != null) {
            progressBar.setRetryView(ErrorCodes.getErrorMessage(code));
            progressBar.setRetryClickListener(retryClickListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BlackListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BlackListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BlackListActivity.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BlackListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BlackListActivity.class.getName());
        super.onStop();
    }
}
