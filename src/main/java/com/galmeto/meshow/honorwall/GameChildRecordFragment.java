/*
 * Shows one game's record ranking in a pull-to-refresh list, fetched for the game code given at
 * construction. initView builds the list, the adapter and an AnimProgressBar that serves as the
 * adapter's empty view. onActivityCreated marks the fragment loaded and calls lazyLoad, which
 * fetches only when the inherited loaded, userVisible and autoLoad flags are all set. loadRecords
 * turns each returned record into a rank item, marking the first as the top entry. On failure it
 * turns the empty view into a retry button that calls loadRecords again.
 */
package com.galmeto.meshow.honorwall;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GameRecordsList;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.honorwall.adapter.GameRecordAdapter;
import com.galmeto.meshow.honorwall.ranking.GameRecordRankItem;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏战绩子页面
 */
public class GameChildRecordFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GameRecordAdapter adapter;
    private AnimProgressBar progressBar;
    /**
     * 游戏code编码
     */
    private int code;

    public GameChildRecordFragment() {
    }

    /**
     * The code is held only in this field and not in fragment arguments, so an instance made with
     * the no-argument constructor keeps code at 0.
     */
    public GameChildRecordFragment(int code) {
        this.code = code;
    }


    /**
     * Needs initView to have run first, since both callbacks use adapter and progressBar without a
     * null check.
     */
    private void loadRecords() {
        ApiManager.getInstance().getGameRecords(code, new ApiCallback<GameRecordsList>() {
            @Override
            public void onSuccess(GameRecordsList data) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Clearing autoLoad after the first successful answer stops lazyLoad from fetching
                // again while it stays false; the error path leaves it set.
                if (autoLoad) autoLoad = false;

                if (data != null && data.records != null && data.records.size() != 0) {
                    List recordRankItems = new ArrayList<>();
                    for (int i = 0; i < data.records.size(); i++) {
                        // The response's shared template and portrait prefix are copied onto each
                        // record; for example, prefix "p/" with portrait "a.png" gives "p/a.png",
                        // and an empty prefix leaves the portrait unchanged.
                        if (!TextUtils.isEmpty(data.descTemplate))
                            data.records.get(i).descTemplate = data.descTemplate;
                        if (!TextUtils.isEmpty(data.portraitPrefix))
                            data.records.get(i).portrait = data.portraitPrefix + data.records.get(i).portrait;
                        // Only index 0 gets typeTop, so three records become top, others, others.
                        recordRankItems.add(new GameRecordRankItem(data.records.get(i), i == 0 ? GameRecordRankItem.GameRecordItemType.typeTop : GameRecordRankItem.GameRecordItemType.typeOthers));
                    }
                    adapter.setNewData(recordRankItems);
                } else {
                    // Null, missing or empty records clear the list and show the empty-state text in
                    // the empty view.
                    adapter.setNewData(null);
                    progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_no_record_today), R.drawable.kk_item_sk_record_empty);
                }
            }

            @Override
            public void onError(long errCode, String msg) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // The retry click shows the loading state again and repeats the same request for
                // this code.
                progressBar.setRetryView(ErrorCodes.getErrorMessage(errCode));
                progressBar.setRetryClickListener(v -> {
                    progressBar.showLoading();
                    loadRecords();
                });
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.kk_sk_game_record_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item, including the first, gets a 5 dp gap above it.
                outRect.top = AppUtils.dpToPxApp(5.0F);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_sk_game_record_swipe_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        adapter = new GameRecordAdapter(new ArrayList<>());
        progressBar = new AnimProgressBar(getContext());
        adapter.setEmptyView(progressBar);

        refreshLayout.setOnRefreshListener(() -> {
            loadRecords();
        });
        // The list comes in one request, so load-more is turned off and given an empty footer
        // view.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_game_child_record;
    }

    @Override
    protected void lazyLoad() {
        if (loaded && userVisible && autoLoad) {
            loadRecords();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaded = true;
        lazyLoad();
    }
}
