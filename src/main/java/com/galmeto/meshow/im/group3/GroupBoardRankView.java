/*
 * Binds a group rank board screen. It looks up the views under a given root and shows the viewer's
 * own group summary at the top, with a paged rank list below it. A host creates it with the root
 * view and registers an OnRankActionListener. It then feeds results back through showGroupInfo,
 * showRankList and showLoadError. Refresh, load-more, retry and item child clicks go out to that
 * listener, and the progress bar serves as the list's empty view, so loading and error states
 * appear in place of rows.
 */
package com.galmeto.meshow.im.group3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.okhttp.bean.GroupPrestigeBean;
import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.im.group.GroupLabelAdapter;
import com.galmeto.meshow.im.group.GroupRankAdapter;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class GroupBoardRankView {
    private Context context;
    private View rootView;
    private OnRankActionListener listener;

    private View noneView;
    private View infoView;
    private ImageView rankIcon, flagIcon;
    private TextView rankText;
    private TextView nameText;
    private RecyclerView labelRecycler;
    private GroupLabelAdapter labelAdapter;
    private List<GroupLabelBean> labelList;
    private TextView pointsText;
    private CircleImageView avatar;
    private AnimProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GroupRankAdapter rankAdapter;

    /**
     * initViews runs at once, so rootView must already hold every id it looks up; the listener
     * stays null until setActionListener is called.
     */
    public GroupBoardRankView(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
        initViews();
    }

    private void initViews() {
        labelList = new ArrayList<>();

        noneView = rootView.findViewById(R.id.kk_group_board_rank_none);
        infoView = rootView.findViewById(R.id.kk_group_board_rank_info);
        rankIcon = rootView.findViewById(R.id.kk_group_board_rank_icon);
        rankText = rootView.findViewById(R.id.kk_group_board_rank_text);
        flagIcon = rootView.findViewById(R.id.kk_group_board_rank_flag);
        nameText = rootView.findViewById(R.id.kk_group_board_rank_name);
        labelRecycler = rootView.findViewById(R.id.kk_group_board_rank_label);
        pointsText = rootView.findViewById(R.id.kk_group_board_points);

        // Labels scroll sideways in a single row under the group name.
        labelRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new GroupLabelAdapter(0);
        labelRecycler.setAdapter(labelAdapter);

        avatar = rootView.findViewById(R.id.kk_group_board_rank_avatar);

        // Built in code rather than from the layout, because it is installed as the rank list's
        // empty view below and fills the list area while there are no rows.
        progressBar = new AnimProgressBar(context);

        refreshLayout = rootView.findViewById(R.id.kk_frag_group_board_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor(R.color.kk_color_theme));

        recyclerView = rootView.findViewById(R.id.kk_frag_group_board_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rankAdapter = new GroupRankAdapter(0);
        rankAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(rankAdapter);
        // Load-more stays off until showRankList receives a first non-empty page, so an empty list
        // cannot trigger paging.
        rankAdapter.setEnableLoadMore(false);
        rankAdapter.setLoadMoreView(new EmptyLoadMoreView());
        rankAdapter.setEmptyView(progressBar);
        // Every callback goes through ObjectUtils.ifNotNull on the listener before calling it,
        // since events can arrive before setActionListener has run.
        rankAdapter.setOnLoadMoreListener(() -> ObjectUtils.ifNotNull(listener
                , it -> listener.onLoadMoreRequested()), recyclerView);
        refreshLayout.setOnRefreshListener(() -> ObjectUtils.ifNotNull(listener
                , it -> listener.onRefresh()));
        rankAdapter.setOnItemChildClickListener((adapter, view, position) -> ObjectUtils.ifNotNull(listener
                , it -> listener.onItemChildClick(rankAdapter, view, position)));
        // The bar is switched back to loading before the refresh request, so it shows progress
        // until showRankList or showLoadError changes it.
        progressBar.setRetryClickListener(view -> {
            progressBar.showLoading();
            ObjectUtils.ifNotNull(listener, it -> listener.onRefresh());
        });
    }

    public void setActionListener(OnRankActionListener listener) {
        this.listener = listener;
    }

    /**
     * Guarded on the header count, so calling this again leaves only the first header in place.
     */
    public void addHeader(View headerView) {
        if (rankAdapter.getHeaderLayoutCount() == 0) {
            rankAdapter.addHeaderView(headerView);
        }
    }

    /**
     * 显示头部公会信息
     * @param info 公会信息
     */
    public void showGroupInfo(GroupPrestigeBean info) {
        // An empty name, zero members or a null label list all count as having no group, and the
        // placeholder view is shown instead.
        if (TextUtils.isEmpty(info.name) || info.memberNum == 0 || info.labelList == null) {
            // 没有公会信息
            noneView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
            // Loading a null portrait resets the avatar, so an earlier group's picture does not
            // remain.
            GlideImageUtil.loadGroupAvatar(context, null, avatar);
            return;
        }
        noneView.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);

        GlideImageUtil.loadGroupAvatar(context, info.smallPortrait, avatar);
        nameText.setText(info.name);
        pointsText.setText(String.valueOf(info.prestige));

        GlideImageUtil.loadImage(context, info.smallMark, flagIcon);
        // 显示排名
        if (info.prestige == 0) {
            rankIcon.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("-");
        } else {
            int rank = info.rank;
            // The top three get an icon and the rest get plain text; rank 2 maps to drawable index
            // 1.
            if (rank == 1 || rank == 2 || rank == 3) {
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageDrawable(RoomUtils.getPkSeasonRankDrawable(rank - 1));
            } else {
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(rank));
            }
        }

        // 显示标签
        labelList.clear();
        // The member count label always comes first.
        labelList.add(new GroupLabelBean(-1, String.valueOf(info.memberNum)));
        int rank = info.rank;
        // The rank label is added only for a positive rank. With rank 0, the labels are the member
        // count followed by any honor labels.
        if (rank > 0) {
            labelList.add(new GroupLabelBean(0, String.valueOf(rank)));
        }
        List<GroupLabelBean> honorLabels = info.labelList;
        if (honorLabels != null && !honorLabels.isEmpty()) {
            labelList.addAll(info.labelList);
        }
        labelAdapter.setNewData(labelList);
    }

    public void showRankList(boolean isLoadMore, List<GroupRankBean.GroupRank> list) {
        // The refresh spinner is stopped on every path, whether the page has data or not.
        refreshLayout.setRefreshing(false);
        // An empty first page clears the rows and shows the error state. An empty later page only
        // ends paging.
        if (list == null || list.isEmpty()) {
            if (isLoadMore) {
                rankAdapter.loadMoreEnd();
            } else {
                rankAdapter.setNewData(null);
                progressBar.showError();
            }
            return;
        }

        if (isLoadMore) {
            rankAdapter.addData(list);
            rankAdapter.loadMoreComplete();
        } else {
            rankAdapter.setNewData(list);
            // Paging is switched on only after a first page has been shown.
            rankAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * A failed first page shows the network error in the empty view. A failed later page marks the
     * load-more footer as failed and keeps the rows already shown.
     */
    public void showLoadError(boolean isLoadMore, long errCode, String errMsg) {
        refreshLayout.setRefreshing(false);
        if (isLoadMore) {
            rankAdapter.loadMoreFail();
        } else {
            progressBar.showNetworkError();
        }
    }

    /**
     * Implemented by the host, which loads data and calls back into the show methods.
     */
    public interface OnRankActionListener {
        void onItemChildClick(GroupRankAdapter adapter, View view, int position);

        void onLoadMoreRequested();

        void onRefresh();
    }
}
