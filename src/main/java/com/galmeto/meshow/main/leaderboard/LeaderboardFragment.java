/*
 * Shows a ranking of rooms in which the first entry is pulled out into a large header and the rest
 * fill a list, with follow and unfollow actions on the header and on each row. rankMode, which
 * subclasses change, picks the level icon and is sent with the request together with the type from
 * the arguments. onActivityCreated marks the fragment loaded and triggers lazyLoad.
 * Pull-to-refresh, retry and every successful follow change go through loadRank, which refetches
 * the ranking and then either rebuilds the list or replaces only the touched row. topNode holds
 * the current header entry for the header's click and follow handlers.
 */
package com.galmeto.meshow.main.leaderboard;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserRelationReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.main.userprofile.UserProfileActivity;
import com.galmeto.meshow.room.request.RankListRequest;
import com.galmeto.sktv.R;

public class LeaderboardFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public static final String TAG = LeaderboardFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RankListAdapter leaderAdapter;
    private int type = -1;
    private AnimProgressBar progressBar;
    private View headerView;
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView levelView;
    private View liveView;
    private ImageView playImage, followView;
    private RoomNode topNode;
    /**
     * 0 by default; 1, set by RichLeaderboardFragment, makes the header show richLevel instead of
     * actorLevel. The value is also passed to the adapter and to the request.
     */
    protected int rankMode = 0;

    public static LeaderboardFragment newInstance(int type) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_leaderborad_recyclerview;
    }

    @Override
    protected void initView() {
        DebugLog.v(TAG, "" + this.type);
        recyclerView = (RecyclerView) findView(R.id.kk_frag_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_frag_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.kk_color_theme));
        refreshLayout.setRefreshing(false);
        progressBar = new AnimProgressBar(getContext());
        progressBar.showLoading();
        leaderAdapter = new RankListAdapter(R.layout.kk_item_leader_board_top, rankMode);
        leaderAdapter.setEmptyView(progressBar);
        // The header holds the top-ranked entry. Avatar and name share one click listener that
        // reads topNode, so they do nothing until a load has succeeded.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.kk_item_leader_board_top_head, null);
        avatarView = (CircleImageView) headerView.findViewById(R.id.kk_item_top_head_avatar);
        avatarView.setOnClickListener(avatarClickListener);
        nameView = (TextView) headerView.findViewById(R.id.kk_item_top_head_name);
        nameView.setOnClickListener(avatarClickListener);
        levelView = (ImageView) headerView.findViewById(R.id.kk_item_top_head_lv);
        liveView = headerView.findViewById(R.id.kk_item_top_head_isLive);
        playImage = (ImageView) headerView.findViewById(R.id.kk_item_top_head_play_img);
        followView = (ImageView) headerView.findViewById(R.id.kk_item_top_head_follow);
        leaderAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(leaderAdapter);
        leaderAdapter.setOnItemChildClickListener(this);
        // A refresh passes no message and position 0, which makes loadRank replace the whole list.
        refreshLayout.setOnRefreshListener(() -> loadRank(null, 0));
    }

    @Override
    protected void lazyLoad() {
        if (loaded && userVisible && autoLoad) {
            loadRank(null, 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loaded = true;
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("TYPE");
        }
    }

    /**
     * With playState 0 the header opens the user's profile, using a shared-element transition on
     * the avatar from Lollipop on. Any other value enters the room through AppUtils.enterRoomNode.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (topNode == null) {
                return;
            }
            if (topNode.playState == 0) {
                Intent intent = new Intent(getContext(), UserProfileActivity.class);
                intent.putExtra("userId", topNode.userId);
                intent.putExtra("fromPageId", "actor_list_page");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The transition casts the context to Activity, so the fragment must be hosted
                    // directly by an Activity.
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) getContext(), avatarView, ResUtil.getString3(R.string.kk_share_avatar)).toBundle());
                } else
                    startActivity(intent);
            } else {
                AppUtils.enterRoomNode(LeaderboardFragment.this.getContext(), topNode);
            }
        }
    };

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Row clicks are told apart by view id. The follow button toggles the follow state of that
        // row's user, and the row root opens the profile or the room the same way the header click
        // does.
        switch (view.getId()) {
            case R.id.kk_item_top_follow:
                toggleFollow(leaderAdapter.getData().get(position).userId, position);
                break;
            case R.id.kk_item_top_top_rootview:
                if (leaderAdapter.getData().get(position).playState == 0) {
                    Intent intent = new Intent(getContext(), UserProfileActivity.class);
                    intent.putExtra("userId", leaderAdapter.getData().get(position).userId);
                    intent.putExtra("fromPageId", "actor_list_page");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) getContext(),
                                view.findViewById(R.id.kk_item_top_avatar), ResUtil.getString3(R.string.kk_share_avatar)).toBundle());
                    } else {
                        startActivity(intent);
                    }
                    return;
                } else {
                    AppUtils.enterRoomNode(LeaderboardFragment.this.getContext(), leaderAdapter.getData().get(position));
                }
                break;
        }
    }

    /**
     * Shows the refresh spinner while the relation request runs; it is cleared here on failure or
     * by loadRank on success. position is the row in the adapter's data to update afterwards, or
     * -1 for the header.
     */
    private void toggleFollow(long userId, int position) {
        refreshLayout.setRefreshing(true);
        if (CommonSetting.getInstance().isFollowing(userId)) { // 已关注，则取消关注
            TaskDispatcher.getInstance().submit(new GetUserRelationReq(getContext(), response -> {
                if (!response.isSuccess()) {
                    refreshLayout.setRefreshing(false);
                    ErrorCodes.showError(response.getResultCode());
                    return;
                }
                // The success text goes to loadRank, which shows it only after the refetch has
                // refreshed the follow state.
                loadRank(getString(R.string.kk_cancel_follow_success), position);
            }, userId));
        } else { // 未关注，则关注
            TaskDispatcher.getInstance().submit(new UserRelationTask(getContext(), userId, 0L, response -> {
                if (!response.isSuccess()) {
                    refreshLayout.setRefreshing(false);
                    ErrorCodes.showError(response.getResultCode());
                    return;
                }
                loadRank(getString(R.string.kk_follow_success), position);
            }));
        }
    }

    /**
     * first is the toast text after a follow change and position is the row to refresh; with first
     * null or empty the whole list is replaced. The callback clears the spinner and autoLoad
     * before it looks at the result.
     */
    private void loadRank(String first, int position) {
        TaskDispatcher.getInstance().submit(new RankListRequest(getContext(), response -> {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (autoLoad) {
                autoLoad = false;
            }
            if (!response.isSuccess()) {
                // On failure the empty view becomes a retry view with the error text for the
                // result code, and retry does a full reload.
                progressBar.setRetryView(ErrorCodes.getErrorMessage(response.getResultCode()));
                progressBar.setRetryClickListener(view -> {
                    progressBar.showLoading();
                    loadRank(null, 0);
                });
                return;
            }
            if (response.getRooms() == null || response.getRooms().isEmpty()) {
                progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
                return;
            }
            // The first room becomes the header entry. Its follow button is shown only when that
            // entry is not the signed-in user.
            topNode = response.getRooms().get(0);
            if (topNode.userId != CommonSetting.getInstance().getCurrentUserId()) {
                followView.setVisibility(View.VISIBLE);
                if (CommonSetting.getInstance().isFollowing(this.topNode.userId)) { // 已关注
                    followView.setImageResource(R.drawable.kk_rank_head_followed_icon);
                } else { // 未关注
                    followView.setImageResource(R.drawable.kk_rank_head_follow_icon);
                }
                followView.setOnClickListener(view -> toggleFollow(topNode.userId, -1));
                // After a header follow change (position -1 with a message), only the follow icon
                // above is updated. The toast is shown, and the rest of the header and the list
                // stay as they were.
                if (position == -1 && !TextUtils.isEmpty(first)) {
                    AppUtils.showShortToast(first);
                    return;
                }
            } else {
                followView.setVisibility(View.GONE);
            }
            GlideImageUtil.loadAvatarWithSize(getContext(), topNode.sex, AppUtils.dpToPxApp(90.0F), topNode.avatar, avatarView);
            nameView.setText(topNode.roomName);
            if (rankMode == 1) {
                // rankMode 1 maps richLevel through getResString; any other mode maps actorLevel
                // through getIntRes.
                levelView.setImageResource(AppUtils.getResString(topNode.richLevel));
            } else {
                levelView.setImageResource(AppUtils.getIntRes(topNode.actorLevel));
            }
            if (topNode.playState != 0) {
                // The play image's drawable must be an AnimationDrawable for the cast below; it is
                // started for any nonzero playState.
                liveView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) playImage.getDrawable()).start();
            } else
                liveView.setVisibility(View.GONE);
            // Removing the header entry makes rooms line up with the adapter's data indexes. For
            // example, a follow on the third list row (position 2) reloads and replaces that row
            // with rooms.get(2).
            response.getRooms().remove(0);
            if (!TextUtils.isEmpty(first)) {
                leaderAdapter.setData(position, response.getRooms().get(position));
                AppUtils.showShortToast(first);
            } else {
                leaderAdapter.setNewData(response.getRooms());
            }
        }, rankMode, this.type, 20));
    }
}
