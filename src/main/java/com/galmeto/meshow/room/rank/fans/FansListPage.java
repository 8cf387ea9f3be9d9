/*
 * Drives one fans-ranking page: a swipe-refresh layout around a RecyclerView, a total-count label,
 * and a CustomProgressBar used as the adapter's empty view. Callers push state in through
 * showFans, showEmpty, showError and clear. The last three set the adapter data to null, so the
 * progress bar shows the loading, empty or retry state. Pull-to-refresh and the retry tap only run
 * the reload listener, and tapping a row passes that fan's user id to the click listener.
 */
package com.galmeto.meshow.room.rank.fans;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CustomProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.fansrank.FansRankAdapter;

public class FansListPage {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FansRankAdapter adapter;
    private CustomProgressBar progressBar;
    private TextView totalText;

    private ValueCallback clickListener;
    private VoidCallback reloadListener;
    private View rootView;
    private Context context;

    public FansListPage(Context context, View pageView) {
        this.context = context;
        this.rootView = pageView;
        initViews();
    }

    private void initViews() {
        if (rootView == null) {
            return;
        }

        // Built in code rather than looked up in the layout, because it is installed below as the
        // adapter's empty view.
        progressBar = new CustomProgressBar(context);

        totalText = rootView.findViewById(R.id.kk_room_new_rank_page_total);
        refreshLayout = rootView.findViewById(R.id.kk_room_new_rank_page_fefresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        recyclerView = rootView.findViewById(R.id.kk_room_new_rank_page_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new FansRankAdapter(0);
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Taps are ignored while no data is loaded. position indexes getData directly, so row
            // i reports the userId of the i-th fan.
            if (!adapter.getData().isEmpty()) {
                ValueCallback listener = clickListener;
                if (listener != null) {
                    listener.accept(((FansRankingListV2.FansListBean) adapter.getData().get(position)).userId);
                }
            }
        });

        // Reads reloadListener when the pull happens, so the listener can be set after
        // construction.
        refreshLayout.setOnRefreshListener(() -> ObjectUtils.ifNotEmpty(reloadListener, callback -> callback.run()));
    }

    public void setClickListener(ValueCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setReloadListener(VoidCallback reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * A null adapter means initViews returned early. Otherwise this stops the refresh spinner,
     * shows the formatted total and replaces the list rather than appending to it.
     */
    public void showFans(FansRankingListV2 bean) {
        if (adapter == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        totalText.setText(context.getString(R.string.kk_Total_, AppUtils.formatCount(bean.totalCount)));
        adapter.setNewData(bean.fansList);
    }

    /**
     * myselfGiver picks which of the two empty messages is shown; RankPageController passes true
     * when the ranked user is the logged-in user.
     */
    public void showEmpty(boolean myselfGiver) {
        if (progressBar == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        adapter.setNewData(null);
        totalText.setText(context.getString(R.string.kk_Total_, "0"));
        progressBar.setEmpty(myselfGiver ?
                context.getString(R.string.kk_push_rank_empty) : context.getString(R.string.kk_rank_empty));
    }

    /**
     * Changes nothing unless a reload listener exists, since the retry action needs one. A retry
     * tap shows loading first, then reloads, and the result comes back through one of the show
     * methods.
     */
    public void showError(long code, String msg) {
        if (progressBar == null || adapter == null || reloadListener == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        adapter.setNewData(null);
        totalText.setText(context.getString(R.string.kk_Total_, "0"));
        progressBar.setErrorWithClick(ResUtil.getString3(R.string.kk_please_retry),
                view -> {
                    progressBar.showLoading();
                    reloadListener.run();
                });
    }

    /**
     * Puts the page back into its loading state before a new fetch: the total reads 0, there are
     * no rows and the progress bar is loading.
     */
    public void clear() {
        ObjectUtils.ifNotEmpty(totalText, textView -> totalText.setText(context.getString(R.string.kk_Total_, "0")));
        ObjectUtils.ifNotEmpty(adapter, adapter -> adapter.setNewData(null));
        ObjectUtils.ifNotEmpty(progressBar, bar -> progressBar.showLoading());
    }
}
