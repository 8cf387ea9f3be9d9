/*
 * Screen that lists rewards in a paged list under a header that rotates recent winners. loadData
 * drives both requests through the presenter, and the presenter answers through the RewardListView
 * callbacks, which fill the adapter, stop the pull-to-refresh spinner and switch the progress bar
 * between retry and empty states. pageIndex is shared between loadData and the error callback, so
 * a failed load-more rolls the page back. Tapping a row opens the detail screen for a result; a
 * successful return, or the adapter's own listener after a delay, reloads from the first page. The
 * NBS calls around each lifecycle method report timings to the monitoring agent.
 */
package com.galmeto.meshow.treasure.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.SwitchViewFlipper;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.reward.presenter.RewardListPresenter;
import com.galmeto.meshow.reward.view.RewardListView;
import com.galmeto.meshow.treasure.adapter.TreasureListAdapter;
import com.galmeto.meshow.room.struct.RewardListBean;
import com.galmeto.meshow.room.struct.WinRewardInfoBean;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding
@Route(path = "/KKMeshow/luckyPaisa")
@NBSInstrumented
public class TreasureActivity extends BaseMvpActivity<RewardListView, RewardListPresenter> implements RewardListView, BaseQuickAdapter.OnItemChildClickListener {

    private SwipeRefreshLayout refreshLayout;
    private TreasureListAdapter adapter;
    private AnimProgressBar progressBar;
    /**
     * Zero-based page number of the last list request; 0 always means the first page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    //加载第一页的时候数据
    private int initialPageSize = 10;
    private RecyclerView recyclerView;
    /**
     * Bound to the main looper so delayed reloads run on the UI thread; its pending posts are
     * cleared in onDestroy.
     */
    private Handler handler;
    private View headerView;
    //头条数据显示个数,最多10个
    private int winRewardCount = 0;
    //中奖者头条轮播
    private SwitchViewFlipper viewFlipper;
    private List<View> winRewardViews;


    /**
     * A refresh resets to page 0, shows the loading view and also reloads the winner header with
     * initialPageSize; a load-more only advances the page, so the header is left untouched.
     * Example: after pages 0 and 1, load-more asks for page 2.
     */
    private void loadData(boolean isLoadMore) {
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
            // progressBar is the adapter's empty view, so the loading state shows only while the
            // list is empty.
            progressBar.showLoading();
            mPresenter.loadWinRewards(initialPageSize);
        }
        mPresenter.loadRewardList(pageIndex, pageSize, isLoadMore);
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_Lucky_Paisa));
        // Must be created before the adapter listener below can use it; the listener returns early
        // while it is null.
        handler = new Handler(getMainLooper());
        winRewardViews = new ArrayList<>();
        //下拉刷新
        refreshLayout = findViewById(R.id.kk_treasure_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.kk_color_theme));
        refreshLayout.setRefreshing(false);

        // Inflated without a parent because the adapter attaches it as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.kk_activity_treasure_head, null);

        //中奖者头条轮播
        viewFlipper = headerView.findViewById(R.id.kk_treasure_view_flipper);
        // Each winner entry stays shown for 4000 ms before the flipper moves on.
        viewFlipper.setInterval(4000);

        progressBar = new AnimProgressBar(TreasureActivity.this);
        recyclerView = findViewById(R.id.kk_treasure_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TreasureListAdapter(R.layout.kk_item_treasure);
        adapter.addHeaderView(headerView);
        adapter.setEmptyView(progressBar);
        // Kept off until the first page arrives in showRewardList, so an empty list cannot trigger
        // a load-more for page 1.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> loadData(false));
        adapter.setOnItemChildClickListener(this);
        // Shows the refresh spinner at once but reloads only 2000 ms later; the post is removed in
        // onDestroy, so it cannot run after the screen is gone.
        adapter.setListener(() -> {
            if (handler == null) {
                return;
            }
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            handler.postDelayed(() -> loadData(false), 2000);
        });


    }

    /**
     * Reports a visit to this page once per creation, from onCreate.
     */
    private void trackOpen() {
        StatisticsReporter.insertNormalPage("Luck_Paisa", "99");
    }

    @Override
    public void showRewardList(List<RewardListBean.RewardInfoBean> rewardInfoBeans, boolean isLoadMore) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (!isLoadMore) {
            adapter.setNewData(rewardInfoBeans);
            adapter.setEnableLoadMore(true);
        } else {
            adapter.addData(rewardInfoBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showNoWinReward() {

    }

    @Override
    public void showRewardError(long errorCode, boolean isLoadMore) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (!isLoadMore) {
            progressBar.setRetryView(ErrorCodes.getErrorMessage(errorCode));
            progressBar.setRetryClickListener(view -> loadData(false));
        } else {
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showWinRewards(ArrayList<WinRewardInfoBean.WinRewardInfo> winRewardInfos) {
        if (winRewardInfos == null || winRewardInfos.isEmpty()) {
            viewFlipper.setVisibility(View.GONE);
            viewFlipper.removeAllViews();
            return;
        }
        // Old views are dropped first so a refresh does not stack new winners onto the previous
        // set.
        viewFlipper.removeAllViews();
        winRewardViews.clear();
        viewFlipper.setVisibility(View.VISIBLE);
        winRewardCount = (winRewardInfos.size() <= 10) ? winRewardInfos.size() : 10;
        WinRewardInfoBean.WinRewardInfo winRewardInfo;
        for (int i = 0; i < winRewardCount; i++) {
            winRewardInfo = winRewardInfos.get(i);
            if (TextUtils.isEmpty(winRewardInfo.nickname) || TextUtils.isEmpty(winRewardInfo.rewardName)) {
                continue;
            }
            View rewardView = View.inflate(this, R.layout.kk_treasure_win_reward, null);
            ImageView avatar = rewardView.findViewById(R.id.kk_win_reward_avatar);
            // Avatar is loaded at a size of 30 dp converted to pixels, with gender passed along
            // with the portrait URL.
            GlideImageUtil.loadAvatarWithSize(this, winRewardInfo.gender, AppUtils.dpToPxApp(30.0F), winRewardInfo.userPortrait, avatar);
            TextView name = rewardView.findViewById(R.id.kk_win_reward_name);
            name.setText(winRewardInfo.nickname);
            TextView info = rewardView.findViewById(R.id.kk_win_reward_info);
            info.setText(getString(R.string.kk_treasure_won_msg, winRewardInfo.rewardName));
            winRewardViews.add(rewardView);
        }
        // setViews is only called when at least one entry passed the check above.
        if (winRewardViews != null && !winRewardViews.isEmpty()) {
            viewFlipper.setViews(winRewardViews);
        }

    }

    @Override
    public void showEmptyRewards(boolean isLoadMore) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (!isLoadMore) {
            progressBar.showNoneDataText(ResUtil.getResString(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 22 is the request code used when opening the detail screen in onItemChildClick, so only
        // a successful return from there reloads the list.
        if (requestCode == 22) {
            loadData(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TreasureActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Layout must be set before initViews looks up views, and initViews must run before
        // loadData, which uses progressBar.
        setContentView(R.layout.kk_activity_treasure);
        initViews();
        loadData(false);
        trackOpen();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed reloads are cancelled and the header views released so nothing runs or
        // is held after destruction.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
        }

        if (winRewardViews != null) {
            winRewardViews.clear();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.kk_item_treasure_rootview) {
            Intent intent = new Intent(TreasureActivity.this, TreasureDetailActivity.class);
            intent.putExtra("rewardId", ((RewardListBean.RewardInfoBean) this.adapter.getData().get(position)).rewardId);
            intent.putExtra("position", position);
            startActivityForResult(intent, 22);
            StatisticsReporter.insertNormalRemarkRaw("Luck_Paisa", "award_click", "" + ((RewardListBean.RewardInfoBean) this.adapter.getData().get(position)).rewardId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle and key override brackets the super call with the monitoring agent's
        // begin/end hooks and otherwise keeps the default behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, TreasureActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TreasureActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TreasureActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TreasureActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TreasureActivity.class.getName());
        super.onStop();
    }
}
