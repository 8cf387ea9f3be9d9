/*
 * Shows the current user's room managers in a paged list and lets a long press remove one.
 * loadPage keeps pageIndex and asks the presenter for one page of pageSize rows. The presenter
 * answers through showRoomManagers, showEmptyView or showLoadError, each told whether the call was
 * a load-more. A confirmed removal goes through RoomManagerRemoveListener to the presenter, which
 * calls onRemoveSuccess to drop the row. The AnimProgressBar is the adapter's empty view, so it
 * carries the loading, empty and retry states while no rows are present.
 */
package com.galmeto.meshow.main.roommanagerlist;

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
public class RoomManagerListActivity extends BaseMvpActivity<RoomManagerListView, RoomManagerListPresenter> implements RoomManagerListView {

    /**
     * Page last requested, starting at 1; a full reload resets it and load-more advances it.
     */
    private int pageIndex = 1;

    /**
     * Rows asked for per request.
     */
    private int pageSize = 10;

    private IRecyclerView recyclerView;

    /**
     * Package-visible so RoomManagerRemoveListener can read user ids through it.
     */
    RoomManagerAdapter adapter;

    /**
     * Also the adapter's empty view, so it is seen only while the adapter has no rows.
     */
    private AnimProgressBar progressBar;

    private BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = (baseAdapter, view, position) -> {

        // Confirming hands the raw clicked position to RoomManagerRemoveListener, which maps it to
        // a data index and asks the presenter to remove that user.
        AppUtils.showDialogFull(this, null, getString(R.string.kk_room_manager_remove_tip),
                getString(R.string.kk_confirm), new RoomManagerRemoveListener(this, position),
                getString(R.string.kk_cancel), (dialog, which) -> {
                    dialog.dismiss();
                }, false);

        // Returning true consumes the long press.
        return true;
    };

    private View.OnClickListener retryClickListener = v -> {
        // showLoadError turned load-more off after a failed first page, so it is turned back on
        // before reloading from page 1.
        recyclerView.setLoadMoreEnabled(true);
        loadPage(false);
    };

    /**
     * 分頁加載
     *
     * @param isLoadMore 是否是loadmore分頁加載
     */
    private void loadPage(boolean isLoadMore) {
        // Guards calls made before initViews has built the views.
        if (recyclerView == null || progressBar == null) {
            return;
        }
        // The page number advances before the request is sent, and a failed load-more steps it back.
        if (isLoadMore) {
            // For example, pageIndex 2 becomes 3 and the footer switches to the loading layout.
            pageIndex++;
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        }
        if (!isLoadMore) {
            // A full reload always restarts at page 1 and shows the loading state.
            pageIndex = 1;
            progressBar.showLoading();
        }
        // isLoadMore is passed through so the presenter's answer tells this activity which case it
        // is handling.
        mPresenter.loadRoomManagers(pageIndex, pageSize, isLoadMore);
    }

    private void initViews() {
        initTitleBar(getString(R.string.more_room_manager));
        // init adapter
        recyclerView = findViewById(R.id.kk_administor_list_irecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RoomManagerAdapter(R.layout.kk_item_room_manager_list);
        adapter.openLoadAnimation();
        progressBar = new AnimProgressBar(this);
        // While the adapter holds no data, this bar is shown in place of the list.
        adapter.setEmptyView(progressBar);
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        // init loadmore
        recyclerView.setLoadMoreEnabled(true);
        // Each scroll to the end asks for the next page.
        recyclerView.setOnLoadMoreListener(() -> loadPage(true));
    }

    /**
     * 显示空列表的提示
     *
     * @param isLoadMore 是否显示loadmore的空提示
     */
    @Override
    public void showEmptyView(boolean isLoadMore) {
        if (recyclerView == null || progressBar == null) {
            return;
        }
        // No more pages are fetched once the list is known to be empty.
        recyclerView.setLoadMoreEnabled(false);
        if (isLoadMore) {
            // For a load-more only the footer is removed; the rows already shown stay.
            recyclerView.setLoadMoreFooterView(null);
            return;
        }
        // Clearing the data brings up the progress bar, which then shows the empty hint.
        adapter.setNewData(null);
        progressBar.setBackgroundColor(Color.WHITE);
        progressBar.showEmptyHint(getString(R.string.kk_room_manager_list_empty), R.drawable.kk_black_list_empty);
    }

    @Override
    public void onRemoveSuccess(long userId) {
        if (adapter != null) {
            // pos is -1 when the user is not in the list, so no removal is notified.
            int pos = adapter.removeByUserId(userId);
            if (pos >= 0) {
                adapter.notifyItemRemoved(pos);
            }
            // Removing the last row switches to the empty hint, as for an empty first page.
            if (adapter.getData().size() == 0) {
                showEmptyView(false);
            }
            AppUtils.showShortToastById(R.string.kk_delete_room_manager_success);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RoomManagerListActivity.class.getName());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_administrator_list_layout);
        initViews();
        // The first page loads as soon as the views exist.
        loadPage(false);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void showRoomManagers(ArrayList<RoomNode> rooms, int countPage, boolean isLoadMore) {
        if (adapter == null) {
            return;
        }
        if (!isLoadMore) {
            // A first page replaces everything, and no footer was set for it.
            adapter.setNewData(rooms);
            return;
        }
        // 分頁加載
        adapter.addData(rooms);
        // On load-more the new rows are appended and the loading footer is removed; an empty later
        // page appends nothing and leaves load-more on.
        recyclerView.setLoadMoreFooterView(null);
    }

    @Override
    public void showLoadError(long resultCode, boolean isLoadMore) {
        if (isLoadMore) {
            pageIndex--;
            // The footer switches to the failure layout while the rows already loaded stay.
            recyclerView.setLoadMoreFooterView(R.layout.kk_load_more_footer_failure);
            return;
        }
        // A failed first page stops load-more until the retry listener turns it back on.
        recyclerView.setLoadMoreEnabled(false);
        if (progressBar == null) {
            return;
        }
        // The error text comes from ErrorCodes for the returned result code.
        progressBar.setRetryView(ErrorCodes.getMessage(resultCode));
        progressBar.setRetryClickListener(retryClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RoomManagerListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RoomManagerListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RoomManagerListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RoomManagerListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RoomManagerListActivity.class.getName());
        super.onStop();
    }

}
