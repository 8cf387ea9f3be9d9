/*
 * One ViewPager tab that shows a single hour rank list: this hour or last hour, for actors or
 * users. getView() inflates the layout once and wires the swipe refresh, the retry button and item
 * clicks. refresh() shows the loading state and asks the callback to load data; the result comes
 * back through showRankInfo(), which fills the list and, for this-hour ranks, restarts the
 * countdown. refresh(), showRankInfo() and clear() use views created by initViews(), so getView()
 * must be called before any of them.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.okhttp.bean.HourTopRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.MyCountdownView;
import com.galmeto.meshow.room.R;
import android.util.Log;

import java.lang.ref.WeakReference;

public class HourRankBoardPage implements RankPage {

    private final static String TAG = HourRankBoardPage.class.getSimpleName();
    private View rootView;
    private AnimProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HourRankBoardAdapter adapter;
    private Context context;
    /**
     * Held weakly and set to null by clear(); every use checks both the reference and get() for
     * null before calling through.
     */
    private WeakReference<RankBoardCallback> callback;

    private RankType rankType;

    private View countdownLayout;
    private MyCountdownView countdown;

    /**
     * loadRank receives this page's RankType, and enterRoom receives the fields of the clicked
     * row.
     */
    public interface RankBoardCallback {
        void loadRank(RankType rankType);

        void enterRoom(long userId, int roomSource, int liveType, int screenType);
    }


    /**
     * The lastHour/thisHour part decides whether a countdown is shown, and the Actor/User part
     * picks the title and the statistics event.
     */
    public enum RankType {
        lastHourActor,
        lastHourUser,
        thisHourActor,
        thisHourUser
    }


    public HourRankBoardPage(Context context, RankType rankType, RankBoardCallback callback) {
        this.context = context;
        this.rankType = rankType;
        this.callback = new WeakReference<>(callback);
    }

    private void initViews() {
        progressBar = new AnimProgressBar(context);
        countdownLayout = rootView.findViewById(R.id.count_down_timer_ll);
        countdown = rootView.findViewById(R.id.count_down_timer_tv);
        refreshLayout = rootView.findViewById(R.id.rank_board_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        refreshLayout.setEnabled(true);
        recyclerView = rootView.findViewById(R.id.rank_board_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HourRankBoardAdapter();
        // The progress bar is the adapter's empty view, so its loading, error or content state
        // shows whenever the list has no rows.
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);

        // Stops the swipe spinner before reloading so only the progress bar's loading state is
        // visible.
        progressBar.setRetryClickListener(v -> {
            refreshLayout.setRefreshing(false);
            refresh();
        });

        refreshLayout.setOnRefreshListener(() -> {
            refresh();
        });

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HourTopRankInfo clickItem = adapter.getItem(position);
            // Clicks are ignored when the row has no item or when the callback has been cleared or
            // collected.
            if (clickItem == null || callback == null || callback.get() == null) {
                return;
            }

            callback.get().enterRoom(clickItem.userId, clickItem.roomSource, clickItem.liveType, clickItem.screenType);
            // Actor ranks report a head-click event for actors and user ranks one for users, both
            // tagged with the clicked userId.
            if (rankType != null) {
                if (rankType == RankType.thisHourActor || rankType == RankType.lastHourActor) {
                    StatisticsReporter.insertRemark("hour_rank_detail_page", "hour_rank_actor_head_click", new String[]{"userId", String.valueOf(clickItem.userId)});
                } else {
                    StatisticsReporter.insertRemark("hour_rank_detail_page", "hour_rank_user_head_click", new String[]{"userId", String.valueOf(clickItem.userId)});
                }
            }
        });
        // The whole list arrives in one response, so paging is turned off.
        adapter.setEnableLoadMore(false);
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refreshData mCallback = " + callback + " mCallback.get() = " + String.valueOf(callback != null ? callback.get() : null) + " mRankType = " + rankType);
        // With no callback, for example after clear(), the request is skipped and the loading
        // state is not shown.
        if (callback == null || callback.get() == null) return;
        progressBar.showLoading();
        callback.get().loadRank(rankType);
    }

    public RankType getRankType() {
        return rankType;
    }

    @Override
    public void clear() {
        // After this, refresh() and item clicks do nothing; the countdown is cancelled, so this
        // needs the view created by getView().
        callback = null;
        countdown.cancelCountdown();
    }

    @Override
    public String getTitle() {
        if (rankType == null) return "";
        switch (rankType) {
            case thisHourActor:
            case lastHourActor:
                return AppUtils.getStringRes(R.string.kk_talent_board);
            case thisHourUser:
            case lastHourUser:
                return AppUtils.getStringRes(R.string.kk_user_board);
        }
        return "";
    }

    @Override
    public View getView() {
        // The layout is inflated only once and cached, so the pager adapter can add and remove the
        // same view many times.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_rank_board_page, null);
        initViews();
        return rootView;
    }

    public void showRankInfo(HourRankInfo rankInfo) {
        // Stops the swipe spinner first in every case, whatever the data.
        refreshLayout.setRefreshing(false);
        // A null result only shows the content state: the list and the countdown are left
        // unchanged.
        if (rankInfo == null || adapter == null) {
            progressBar.showContent();
            return;
        }

        // An empty or missing list clears the rows and shows the progress bar's error state, whose
        // retry click calls refresh().
        if (rankInfo.hourRank == null || rankInfo.hourRank.size() == 0) {
            adapter.setNewData(null);
            progressBar.showError();
        } else {
            progressBar.showContent();
            adapter.setNewData(rankInfo.hourRank);
            adapter.notifyDataSetChanged();
        }

        // Only this-hour ranks get a countdown. The old countdown is cancelled before a new one
        // starts, and remainTime is multiplied by 1000 first, so 600 becomes 600000.
        if (rankType == RankType.thisHourActor || rankType == RankType.thisHourUser) {
            countdownLayout.setVisibility(View.VISIBLE);
            countdown.cancelCountdown();
            countdown.startCountdown(rankInfo.remainTime * 1000);
        } else {
            countdownLayout.setVisibility(View.GONE);
        }
    }
}
