/*
 * Shows the group contribution ranking as a paged list with pull-to-refresh and load-more. getView
 * inflates the layout once and initView wires GroupRankAdapter2 and the listeners. loadRankData
 * fetches pages of 20 from getContributionRank and tracks the current index in page. A non-empty
 * first page also triggers loadUserContribution, whose result reaches the host through
 * RankCallback; an empty first page reaches it as null. Tapping a row opens a profile or a room
 * depending on the row's liveType.
 */
package com.galmeto.meshow.im.group2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ContributionRankBean;
import com.galmeto.kkcommon.okhttp.bean.UserContribution;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.im.group.GroupRankAdapter2;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 群贡献排行榜页面
 *
 */
public class GroupRankPage implements GroupListPage {
    private Context context;

    private View rootView;
    private AnimProgressBar statusView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView timeText;

    private GroupRankAdapter2 adapter;
    private RecyclerView recyclerView;
    /**
     * Zero-based index of the last requested page; refresh resets it to 0, and load-more raises it
     * before the request.
     */
    private int page;
    private RankCallback callback;

    public GroupRankPage(Context context) {
        this.context = context;
    }


    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_page_group_mine_rank, null);
            initView();
        }

        return rootView;
    }

    private void loadUserContribution() {
        ApiManager.getInstance().getUserContribution(new ApiCallback<UserContribution>() {
            @Override
            public void onSuccess(UserContribution userContribution) {
                // A failed contribution request calls nothing, so the host keeps whatever it last
                // showed.
                ObjectUtils.ifNotEmpty(callback, rankCallback -> callback.onContributionLoaded(userContribution));
            }

            @Override
            public void onError(long code, String msg) {

            }
        });
    }

    private void initView() {
        statusView = new AnimProgressBar(context);

        timeText = rootView.findViewById(R.id.kk_group_mine_rank_time);

        swipeRefresh = rootView.findViewById(R.id.kk_group_mine_rank_refresh);
        swipeRefresh.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        swipeRefresh.setEnabled(true);

        recyclerView = rootView.findViewById(R.id.kk_group_mine_rank_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupRankAdapter2(0);
        // Load-more stays off until a first page arrives with rows, so an empty or failed list
        // cannot page.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(statusView);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        recyclerView.setAdapter(adapter);

        statusView.setRetryClickListener(v -> {
            statusView.showLoading();
            swipeRefresh.setRefreshing(false);
            loadRankData(false);
        });
        swipeRefresh.setOnRefreshListener(() -> loadRankData(false));
        adapter.setOnLoadMoreListener(() -> loadRankData(true), recyclerView);
        adapter.setOnItemClickListener(((adapter1, view, position) -> {
            final ContributionRankBean.RankInfoBean item = adapter.getItem(position);
            if (item == null) {
                return;
            }

            trackClick("user_click", "userId", String.valueOf(item.userId));
            // liveType-0，跳自定义资料页,  liveType-1,跳音视频直播间
            if (item.liveType == 0) {
                // Rows with liveType 0 open a profile; any other value enters a room whose id is
                // the user's id.
                AppUtils.openUserProfile(context, item.userId, "ranking_page");
            } else {
                AppUtils.enterRoomSimple(context, item.userId, item.userId, item.roomSource, item.screenType);
            }
        }));
    }

    public void loadRankData(boolean isLoadMore) {
        // The index moves before the request. For example, after pages 0 to 2 a load-more asks for
        // page 3; if that fails, onError sets page back to 2, so the next try asks for 3 again.
        if (isLoadMore) {
            page++;
        } else {
            page = 0;
        }

        ApiManager.getInstance().getContributionRank(page, 20, new ApiCallback<ContributionRankBean>() {
            @Override
            public void onSuccess(ContributionRankBean rankBeans) {
                swipeRefresh.setRefreshing(false);
                adapter.setPortraitPrefix(rankBeans.portraitPrefix);
                timeText.setText(context.getString(R.string.kk_group_rank_time, formatTime(rankBeans.endTime)));
                // An empty page while loading more ends paging. An empty first page clears the
                // list, shows the error view and passes null to the callback.
                if (rankBeans.rankInfo == null || rankBeans.rankInfo.isEmpty()) {
                    if (isLoadMore) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setNewData(null);
                        statusView.showError();

                        ObjectUtils.ifNotEmpty(callback, rankCallback -> callback.onContributionLoaded(null));
                    }
                } else {
                    if (isLoadMore) {
                        adapter.addData(rankBeans.rankInfo);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(rankBeans.rankInfo);
                        adapter.setEnableLoadMore(true);

                        loadUserContribution();
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {
                swipeRefresh.setRefreshing(false);
                // Only load-more failures undo the page step; a failed first page just shows the
                // network-error view.
                if (isLoadMore) {
                    page--;
                    adapter.loadMoreFail();
                } else {
                    statusView.showNetworkError();
                }
            }
        });
    }

    public void setCallback(RankCallback callback) {
        this.callback = callback;
    }

    /**
     * Turns the pull-to-refresh gesture on or off, skipping the call when the state is already
     * set. Before getView the field is null.
     */
    public void setRefreshing(boolean enable) {
        ObjectUtils.ifNotEmpty(swipeRefresh, swipeRefresh -> {
            if (enable != swipeRefresh.isEnabled()) {
                swipeRefresh.setEnabled(enable);
            }
        });
    }

    private String formatTime(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    /**
     * Extra params follow the name, as in ("userId", id), and every event goes under ranking_page.
     */
    private void trackClick(String type, String... params) {
        StatisticsReporter.insertRemark("ranking_page", type, params);
    }

    /**
     * Receives the user's own contribution after a non-empty first page, or null when the first
     * page is empty.
     */
    public interface RankCallback {
        void onContributionLoaded(UserContribution userContribution);
    }
}
