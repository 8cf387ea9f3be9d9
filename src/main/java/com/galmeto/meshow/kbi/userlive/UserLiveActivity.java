/*
 * Shows a paged, pull-to-refresh list of UserLiveInfo rows for the user id and timestamp passed in
 * the launching intent. onCreate reads both extras, builds the views and asks for page 1; a
 * pull-to-refresh asks for page 1 again, and scrolling to the end asks for the next page. The
 * presenter answers through one of three callbacks, each carrying back the isLoadMore flag so the
 * activity knows whether to replace or append rows. pageIndex is the shared state: loadData moves
 * it before each request, and a failed load-more moves it back.
 */
package com.galmeto.meshow.kbi.userlive;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.struct.UserLiveInfo;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKLoadMoreView;
import com.galmeto.meshow.kbi.KbiActivity;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@PresenterBinding
@NBSInstrumented
public class UserLiveActivity extends BaseMvpActivity<UserLiveView, UserLivePresenter> implements UserLiveView{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private com.galmeto.meshow.kbi.details.adapter.UserLiveAdapter adapter;

    private String userId;
    private String timestamp;

    private AnimProgressBar progressBar;

    /**
     * Pages are numbered from 1; this holds the page most recently asked for.
     */
    private int pageIndex = 1;

    /**
     * The index is moved before the request, so the presenter gets the new value: after pages 1
     * and 2, a load-more asks for 3. Long.valueOf throws NumberFormatException if either extra is
     * missing or not numeric.
     */
    private void loadData(boolean isLoadMore){
        if (isLoadMore) {
            pageIndex += 1;
        } else {
            pageIndex = 1;
        }
        mPresenter.loadUserLive(Long.valueOf(userId), Long.valueOf(timestamp), pageIndex, isLoadMore);
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_time_details));
        // The progress bar is also the adapter's empty view, so it shows while the list has no
        // rows and later turns into the retry or no-data view.
        progressBar = new AnimProgressBar(this);
        progressBar.startLoading();

        refreshLayout = findViewById(R.id.kk_user_live_refreh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.kk_color_theme));
        refreshLayout.setRefreshing(false);

        recyclerView = findViewById(R.id.kk_user_live_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        adapter = new com.galmeto.meshow.kbi.details.adapter.UserLiveAdapter(R.layout.kk_kbi_use_live_item);
        adapter.setEmptyView(progressBar);
        // Load-more stays off until the first page arrives and onLiveListLoaded turns it on, so
        // the listener cannot fire before page 1 is shown.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new KKLoadMoreView());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> loadData( false));

        adapter.setOnLoadMoreListener(() -> loadData( true), recyclerView);
    }

    @Override
    public void onLiveListLoaded(ArrayList<UserLiveInfo> liveList, long liveCount, boolean isLoadMore) {
        refreshLayout.setRefreshing(false);
        if (!isLoadMore) {
            // A first page or refresh replaces all rows, then load-more is enabled.
            adapter.setNewData(liveList);
            adapter.setEnableLoadMore(true);
        } else {
            adapter.addData(liveList);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadFailed(long errorCode, boolean isLoadMore) {
        refreshLayout.setRefreshing(false);
        if (!isLoadMore) {
            // A failed first page turns the empty view into a retry view with the message for the
            // error code; tapping it asks for page 1 again.
            progressBar.setRetryView(ErrorCodes.getErrorMessage(errorCode));
            progressBar.setRetryClickListener(v -> loadData( false));
        }else {
            // A failed load-more keeps the rows already shown, and steps back so a retry asks for
            // the same page again.
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onEmptyData(boolean isLoadMore) {
        refreshLayout.setRefreshing(false);
        // An empty load-more page means there are no more pages, while an empty first page shows
        // the no-data view.
        if (isLoadMore) {
            adapter.loadMoreEnd();
        } else {
            progressBar.setNoneDataView(ResUtil.getString(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls bracket each lifecycle method for tracing; each one runs around its super
        // call and leaves the screen's behaviour unchanged.
        NBSTraceEngine.startTracing(UserLiveActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_live_layout);

        // Both extras are kept as strings and parsed to long on every request.
        userId = getIntent().getStringExtra(KbiActivity.KEY_USER_ID);
        timestamp = getIntent().getStringExtra(KbiActivity.KEY_TIMESTAMP);

        initViews();
        loadData(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter and detaching the presenter stops a late result from reaching this
        // destroyed screen's views.
        if(adapter != null) {
            adapter.setNewData(null);
            adapter = null;
        }
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserLiveActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserLiveActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserLiveActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
    	NBSApplicationStateMonitor.getInstance().activityStarted(UserLiveActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
    	NBSApplicationStateMonitor.getInstance().activityStopped(UserLiveActivity.class.getName());
        super.onStop();
    }
}
