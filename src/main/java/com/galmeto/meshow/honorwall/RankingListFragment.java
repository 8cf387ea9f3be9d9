/*
 * Shows a honor-wall ranking for one gift, slot type and rank type, read from the fragment
 * arguments that newInstance sets. loadRanking submits a HonorWallRankingRequest through
 * TaskDispatcher with the current user's id and a fixed 20. Its result callback either rebuilds
 * the shared rankingItems list or switches the AnimProgressBar empty view to a retry or no-data
 * state. onActivityCreated sets loaded and calls lazyLoad, which fetches only while loaded,
 * userVisible and autoLoad are all true. Avatar taps inside rows open the matching user's profile.
 */
package com.galmeto.meshow.honorwall;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.honorwall.adapter.HonorWallRankingAdapter;
import com.galmeto.meshow.honorwall.ranking.HonorWallRankingItem;
import com.galmeto.meshow.room.request.HonorWallRankingRequest;
import com.galmeto.meshow.room.struct.GetHonorWallRankingListBean;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class RankingListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HonorWallRankingAdapter adapter;
    private AnimProgressBar progressBar;
    /**
     * Created in initView and reused across loads: each successful result clears it and refills it
     * before handing it to the adapter.
     */
    private List<HonorWallRankingItem> rankingItems;

    private int slotType;
    private long giftId;
    private int rankType;

    /**
     * The callback uses progressBar, adapter and rankingItems, so initView must have run before a
     * result arrives.
     */
    private void loadRanking() {
        TaskDispatcher.getInstance().submit(new HonorWallRankingRequest(getContext(), result -> {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Cleared after any answer, success or failure, so lazyLoad does not fetch again while
            // it stays false.
            if (autoLoad) autoLoad = false;

            if (!result.isSuccess()) {
                progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                // Retry shows the loading state and repeats the whole request.
                progressBar.setRetryClickListener(v -> {
                    progressBar.showLoading();
                    loadRanking();
                });
                return;
            }
            // An empty or null result clears the list and shows the empty-state text.
            if (result.getValue() == null || result.getValue().honorWallRankingList == null || result.getValue().honorWallRankingList.isEmpty()) {
                adapter.setNewData(null);
                progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_no_record_today), R.drawable.kk_item_sk_record_empty);
                return;
            }
            if (rankingItems != null) rankingItems.clear();
            for (GetHonorWallRankingListBean.HonorWallRankingListBean rankingListBean : result.getValue().honorWallRankingList) {
                // rankType 2 passes 2 as the item's last constructor argument; any other value,
                // including 0 when no arguments were set, passes 1.
                if (rankType != 2) {
                    rankingItems.add(new HonorWallRankingItem(result.getValue().giftIcon, rankingListBean, 1));
                } else {
                    rankingItems.add(new HonorWallRankingItem(result.getValue().giftIcon, rankingListBean, 2));
                }
            }
            adapter.setNewData(rankingItems);
        }, giftId, slotType, com.galmeto.kkcommon.CommonSetting.getInstance().getCurrentUserId(), 20));
    }

    /**
     * The values go into arguments, so onCreate can read them back, including after the system
     * recreates the fragment with the no-argument constructor.
     */
    public static RankingListFragment newInstance(int slotType, long giftId, int rankType) {
        RankingListFragment rankingListFragment = new RankingListFragment();
        Bundle arg = new Bundle();
        arg.putInt("slotType", slotType);
        arg.putLong("giftId", giftId);
        arg.putInt("rankType", rankType);
        rankingListFragment.setArguments(arg);
        return rankingListFragment;
    }

    @Override
    protected void initView() {
        rankingItems = new ArrayList<>();
        progressBar = new AnimProgressBar(getContext());

        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_sk_record_details_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = (RecyclerView) findView(R.id.kk_sk_record_details_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setOnRefreshListener(this::loadRanking);

        adapter = new HonorWallRankingAdapter(null);
        // Only device level 4 gets the scale-in load animation, replayed on every bind because
        // isFirstOnly is false.
        if (CommonConfig.getDeviceLevel() == 4) {
            adapter.isFirstOnly(false);
            adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        }
        // The progress bar doubles as the empty view, which is where the retry and no-data states
        // appear.
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        if (loaded && userVisible && autoLoad) {
            loadRanking();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaded = true;
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay at 0.
        if (getArguments() != null) {
            slotType = getArguments().getInt("slotType");
            giftId = getArguments().getLong("giftId");
            rankType = getArguments().getInt("rankType");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_sk_record_details;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping either ..._avatar_d view opens the row's dUserId profile, and either
        // ..._avatar_s view its sUserId; position indexes this fragment's adapter data, and other
        // child views do nothing.
        switch (view.getId()) {
            case R.id.kk_item_skrd_combo_avatar_d:
            case R.id.kk_item_skrd_recent_avatar_d:
                AppUtils.openUserProfile(getContext(), ((HonorWallRankingItem) this.adapter.getData().get(position)).mWallRankingListBean.dUserId, "breaking_detail_page");
                break;
            case R.id.kk_item_skrd_combo_avatar_s:
            case R.id.kk_item_skrd_recent_avatar_s:
                AppUtils.openUserProfile(getContext(), ((HonorWallRankingItem) this.adapter.getData().get(position)).mWallRankingListBean.sUserId, "breaking_detail_page");
                break;
        }
    }
}
