/*
 * Builds the rich-list page of the PK ranking: a pull-to-refresh list backed by RichRankAdapter,
 * an empty text, a loading indicator with retry, and a row for the viewer's own rank.
 * Pull-to-refresh, retry and loadData all go through refreshData, and the pager controller calls
 * loadData when this page is selected. Row taps become onRankSelected calls on the listener
 * inherited from RankPage, and onPause clears the adapter's rows.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;

/**
 * pk榜富豪榜
 */
public class RichRankPage extends RankPage {
    private IRecyclerView recyclerView;
    private RichRankAdapter richAdapter;
    private RelativeLayout myRankLayout;
    private TextView emptyView;
    private AnimProgressBar loadingProgress;

    private CircleImageView portraitView;
    private ImageView gameDanView;

    public RichRankPage(Context context) {
        super(context);
        initViews();
    }

    /**
     * 设置加载动画及刷新控件
     */
    private void initViews() {
        emptyView = (TextView) findViewById(R.id.pk_rank_empty_tv);
        emptyView.setVisibility(View.GONE);
        // Enabled with an empty click listener, so taps on the empty text are handled and do
        // nothing.
        emptyView.setEnabled(true);
        emptyView.setOnClickListener(v -> {
        });
        loadingProgress = (AnimProgressBar) findViewById(R.id.loading_progress);
        // Retry hides the empty text and shows the loading state before asking for data again.
        loadingProgress.setRetryClickListener(v -> {
            emptyView.setVisibility(View.GONE);
            loadingProgress.showLoading();
            refreshData();
        });

        recyclerView = (IRecyclerView) findViewById(R.id.pk_rank_rv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts a refresh, marks the page as refreshing and sets a 5000 ms timeout on the main
        // looper. If state is still refreshing when the timeout fires, the spinner stops and a
        // no-network toast appears. Anything that moves state away from refreshing within those 5
        // seconds prevents the toast.
        recyclerView.setOnRefreshListener(() -> {
            refreshData();
            state = RefreshState.refreshing;
            new Handler(context.getMainLooper()).postDelayed(() -> {
                if (state == RefreshState.refreshing) {
                    state = RefreshState.none;
                    recyclerView.setRefreshing(false);
                    AppUtils.showToastCompat(context, R.string.kk_home_error_no_network);
                }
            }, 5000);
        });
        KKRefreshHeaderView header = new KKRefreshHeaderView(context);
        // -1 is MATCH_PARENT for the width, and the height is 80 dp converted to pixels.
        header.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dpToPxApp(80)));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        // Only pull-to-refresh is used; loading more at the end of the list is off.
        recyclerView.setLoadMoreEnabled(false);

        LinearLayoutManager isLinearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(isLinearLayoutManager);

        richAdapter = new RichRankAdapter(context);
        // Forwards userId and portrait from the tapped RichInfo, passing the portrait as stored
        // with no prefix added.
        richAdapter.setClickListener(info -> {
            if (listener != null) {
                listener.onRankSelected(info.userId, info.portrait);
            }
        });
        recyclerView.setIAdapter(richAdapter);

        // 我的排名
        myRankLayout = (RelativeLayout) findViewById(R.id.my_rank_rl);
        // The own-rank row is hidden while CommonSetting reports that a login prompt is needed.
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            myRankLayout.setVisibility(View.GONE);
        } else {
            myRankLayout.setVisibility(View.VISIBLE);
        }
        TextView rankTV = (TextView) findViewById(R.id.ranking_tv);
        portraitView = (CircleImageView) findViewById(R.id.portrait_img);
        // Unlike the list rows, this portrait draws its background, with a 1 dp border.
        portraitView.setDrawBackground(true);
        portraitView.setBorderWidth(AppUtils.dpToPxApp(1));
        TextView nameTV = (TextView) findViewById(R.id.name_tv);
        TextView integralTV = (TextView) findViewById(R.id.integral_tv);
        gameDanView = (ImageView) findViewById(R.id.game_dan_img);
        // Starts hidden, and nothing in this class shows it.
        gameDanView.setVisibility(View.INVISIBLE);

    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_page, null);
    }

    @Override
    public void onPause() {
        // Drops the rows when the pager controller pauses its pages, so the next loadData starts
        // from an empty list.
        if (richAdapter != null) {
            richAdapter.clear();
        }
    }

    @Override
    protected void loadData() {
        refreshData();
    }

    private void refreshData() {

    }


}
