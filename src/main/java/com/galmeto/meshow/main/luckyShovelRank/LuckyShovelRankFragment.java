/*
 * Shows a lucky-shovel leaderboard as a refreshable list whose first entry is lifted into a
 * separate header, with the user's own entry in a fixed bottom row. onCreate reads the rank type
 * from the arguments, initView builds the list, header and bottom row, and onActivityCreated marks
 * the view ready and starts the first load through lazyLoad. loadRankData fetches the list and
 * passes it to showRankList, which binds the self row, then the header, then the remaining rows.
 * Subclasses change the endpoint, adapter, labels and level icons by overriding loadRankData,
 * createAdapter, the two bind methods and isTreasureRank.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankList;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.userprofile.UserProfileActivity;
import com.galmeto.sktv.R;

/**
 * 魔力铲排行榜页面
 */
public class LuckyShovelRankFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public static final String TAG = LuckyShovelRankFragment.class.getSimpleName();

    /**
     * 榜单类型
     */
    protected int rankType = -1;

    protected RecyclerView listRecyclerView;

    private SwipeRefreshLayout refreshLayout;
    private AnimProgressBar progressBar;

    /**
     * Created by createAdapter in initView so subclasses can swap the row type; holds every entry
     * after first place.
     */
    private LuckyRankAdapter rankAdapter;
    /**
     * Inflated in initView and added to the adapter as its header; protected so subclasses can
     * look up extra views inside it after the base initView.
     */
    protected View headerView;
    private CircleImageView topAvatarView;
    private TextView topNameView;
    private ImageView topLevelView;
    private View liveIndicatorView;
    private ImageView livePlayImage;
    /**
     * Protected so subclasses can overwrite the label after the base bindHeaderInfo sets it.
     */
    protected TextView topScoreLabelView;
    private TextView topScoreView;
    //榜单第一名
    protected LuckyRankInfo topRankInfo;

    /* 底部我的信息 */
    private View selfRankLayout;
    private Button selfRankNumButton;
    private CircleImageView selfAvatarView;
    private TextView selfNameView;
    private ImageView selfLevelView;
    /**
     * Protected so subclasses can overwrite the label after the base bindSelfInfo sets it.
     */
    protected TextView selfScoreLabelView;
    private TextView selfScoreView;
    private ImageView selfMedalView;

    /**
     * The rank type travels under the "TYPE" key in the fragment arguments and is read back in
     * onCreate.
     */
    public static LuckyShovelRankFragment newInstance(int rankType) {

        LuckyShovelRankFragment frag = new LuckyShovelRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", rankType);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Taps on the header avatar or name open the first-place user's profile when liveType is 0,
     * and enter that user's room otherwise; taps before the first successful load are ignored
     * because topRankInfo is still null.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (topRankInfo == null) {
                return;
            }
            if (topRankInfo.liveType == 0) {
                Intent intent = new Intent(getContext(), UserProfileActivity.class);
                intent.putExtra("userId", topRankInfo.userId);
                intent.putExtra("fromPageId", "lucky_shovel_top_users");
                // Shared-element transitions need API 21; the cast assumes the fragment's context
                // is an Activity.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) getContext(), topAvatarView, ResUtil.getString3(R.string.kk_share_avatar)).toBundle());
                } else {
                    startActivity(intent);
                }
            } else {
                // The same user id fills both id parameters.
                AppUtils.enterRoomSimple(getContext(), topRankInfo.userId, topRankInfo.userId, topRankInfo.roomSource, topRankInfo.screenType);
            }
        }
    };

    @Override
    protected void initView() {
        DebugLog.verbose(TAG, "initViews mRankType = " + rankType + " this = " + this);
        listRecyclerView = (RecyclerView) findView(R.id.kk_frag_recyclerview);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listRecyclerView.setHasFixedSize(true);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_frag_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.kk_color_theme));
        refreshLayout.setRefreshing(false);

        progressBar = new AnimProgressBar(getContext());
        progressBar.showLoading();

        // Runs before the header is built, so an override must not depend on views created later
        // in initView.
        rankAdapter = createAdapter();
        // The progress bar is the adapter's empty view; it starts in the loading state and is
        // later switched to content, no-data or retry.
        rankAdapter.setEmptyView(progressBar);

        // Inflated without a parent because the adapter hosts it as a header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.kk_item_lucky_shovel_rank_top_head, null);

        topAvatarView = headerView.findViewById(R.id.kk_item_top_head_avatar);
        topAvatarView.setBorderColor(getResources().getColor(R.color.kk_D9298B));
        topAvatarView.setBorderWidth(AppUtils.dpToPxApp(6.0F));
        topAvatarView.setOnClickListener(headerClickListener);

        topNameView = headerView.findViewById(R.id.kk_item_top_head_name);
        topNameView.setOnClickListener(headerClickListener);
        topLevelView = headerView.findViewById(R.id.kk_item_top_head_lv);

        liveIndicatorView = headerView.findViewById(R.id.kk_item_top_head_isLive);
        livePlayImage = (ImageView) headerView.findViewById(R.id.kk_item_top_head_play_img);

        topScoreLabelView = (TextView) headerView.findViewById(R.id.kk_item_top_head_score_label);
        topScoreView = headerView.findViewById(R.id.kk_item_top_head_score);

        rankAdapter.addHeaderView(headerView);

        listRecyclerView.setAdapter(rankAdapter);
        rankAdapter.setOnItemChildClickListener(this);

        // Pull-to-refresh reloads directly, bypassing the lazyLoad flags; showRankList or
        // showErrorView then stops the spinner.
        refreshLayout.setOnRefreshListener(() -> {
            loadRankData();
        });

        /* 底部信息 */
        selfRankLayout = findView(R.id.bottom_my_rank_info_rl);
        selfMedalView = (ImageView) findView(R.id.kk_bottom_item_top_top);
        selfRankNumButton = (Button) findView(R.id.kk_bottom_item_top_top_num);

        selfAvatarView = (CircleImageView) findView(R.id.kk_bottom_item_top_avatar);
        selfNameView = (TextView) findView(R.id.kk_bottom_item_top_name);
        selfLevelView = (ImageView) findView(R.id.kk_bottom_item_top_lv);

        selfScoreView = (TextView) findView(R.id.kk_bottom_item_treasure_score);
        selfScoreLabelView = (TextView) findView(R.id.kk_bottom_item_score_label);
    }

    @Override
    protected void lazyLoad() {
        // The three flags come from BaseFragment; showRankList clears autoLoad, so once a load has
        // succeeded, later lazyLoad calls do nothing.
        if (loaded && userVisible && autoLoad) {
            loadRankData();
        }
    }

    /**
     * Subclass hook; the base rows use the kk_item_lucky_rank_top layout and receive the
     * isTreasureRank() result.
     */
    protected LuckyRankAdapter createAdapter() {
        return new LuckyRankAdapter(R.layout.kk_item_lucky_rank_top, isTreasureRank());
    }

    protected void loadRankData() {
        // Treasure endpoint; the callback edits the response in place before passing it on for
        // display.
        ApiManager.getInstance().getLuckyShovelTreasureRank(rankType, new ApiCallback<LuckyRankList>() { //请求数据
            @Override
            public void onSuccess(LuckyRankList luckyRankList) {
                // Relative list portraits become full URLs by prepending portraitPrefix; empty
                // portraits are left alone, and nothing changes when the prefix is empty or the
                // list is null.
                if (!TextUtils.isEmpty(luckyRankList.portraitPrefix)) {
                    if (luckyRankList.rankInfo != null) {
                        for (LuckyRankInfo rankInfo : luckyRankList.rankInfo) {
                            if (!TextUtils.isEmpty(rankInfo.portrait)) {
                                rankInfo.portrait = luckyRankList.portraitPrefix + rankInfo.portrait;
                            }
                        }
                    }
                }

                if (luckyRankList.selfInfo != null) {
                    // The self entry's identity is replaced with the local account's values, while
                    // rank and score stay as the server sent them.
                    luckyRankList.selfInfo.userId = AppSettings.getInstance().getUserId();
                    luckyRankList.selfInfo.nickname = AppSettings.getInstance().getNickname();
                    luckyRankList.selfInfo.portrait = AppSettings.getInstance().getSelfAvatarUrl();
                    luckyRankList.selfInfo.gender = AppSettings.getInstance().getGender();
                    luckyRankList.selfInfo.level = AppSettings.getInstance().getLevel();
                }

                showRankList(luckyRankList);
            }

            @Override
            public void onError(long code, String msg) {
                showErrorView(code);
            }
        });
    }

    protected void bindHeaderInfo() {
        // Nothing is bound until showRankList has set a first-place entry.
        if (topRankInfo == null) {
            return;
        }

        if (isTreasureRank()) {
            topScoreLabelView.setText(AppUtils.getStringRes(R.string.kk_treasure_score_label));
        } else {
            topScoreLabelView.setText(AppUtils.getStringRes(R.string.kk_sent_label));
        }
        topScoreView.setText(AppUtils.formatCount((long) topRankInfo.score));

        // The avatar is loaded at 90dp, the header size.
        GlideImageUtil.loadAvatarWithSize(getContext(), topRankInfo.gender, AppUtils.dpToPxApp(90.0F), topRankInfo.portrait, topAvatarView);
        topNameView.setText(topRankInfo.nickname);
        // Treasure boards map the level through getIntRes and other boards through getResString;
        // either result is used as an image resource id.
        topLevelView.setImageResource(isTreasureRank() ? AppUtils.getIntRes(topRankInfo.level) : AppUtils.getResString(topRankInfo.level));
        // Any non-zero liveType counts as live; the play image's drawable must be an
        // AnimationDrawable or the cast fails.
        if (topRankInfo.liveType != 0) {
            liveIndicatorView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) livePlayImage.getDrawable()).start();
        } else {
            liveIndicatorView.setVisibility(View.GONE);
        }
    }

    protected void showErrorView(long code) {
        // Stops the pull-to-refresh spinner when the failed load came from a refresh.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        progressBar.setRetryView(ErrorCodes.getErrorMessage(code));
        // Retry shows loading again and repeats the same request, so the same error view can be
        // retried any number of times.
        progressBar.setRetryClickListener(v -> {
            progressBar.showLoading();
            loadRankData();
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before lazyLoad checks it; this is what lets the first load start here.
        loaded = true;
        lazyLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_lucky_shovel_rank;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;
        // Without arguments, rankType keeps its -1 default.
        if (null != (bundle = getArguments())) {
            rankType = bundle.getInt("TYPE");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the row root navigate; position indexes the adapter's data, which no longer
        // holds the first-place entry.
        if (view.getId() == R.id.kk_item_top_top_rootview) {
            // Same rule as the header: liveType 0 opens the profile, any other value enters the
            // user's room.
            if (rankAdapter.getData().get(position).liveType == 0) {
                Intent intent = new Intent(getContext(), UserProfileActivity.class);
                intent.putExtra("userId", rankAdapter.getData().get(position).userId);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions
                            .makeSceneTransitionAnimation((Activity) getContext(),
                                    view.findViewById(R.id.kk_item_top_avatar), ResUtil.getString3(R.string.kk_share_avatar)).toBundle());
                } else {
                    startActivity(intent);
                }
            } else {
                LuckyRankInfo info = rankAdapter.getData().get(position);
                if (info != null) {
                    AppUtils.enterRoomSimple(getContext(), info.userId, info.userId, info.roomSource, info.screenType);
                }
            }
        }
    }

    protected void showRankList(LuckyRankList rankList) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Cleared so that later lazyLoad calls no longer reload.
        if (autoLoad) {
            autoLoad = false;
        }

        // The self row is bound before the list checks, so it updates even when the list is empty.
        bindSelfInfo(rankList.selfInfo);

        // A missing or empty list shows the no-data state and leaves any earlier header entry in
        // place.
        if (rankList.rankInfo == null || rankList.rankInfo.size() == 0) {
            progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
        } else {
            // First place moves to the header: with entries A, B, C the header shows A and the
            // list gets B and C, and with one entry the list gets an empty list.
            topRankInfo = rankList.rankInfo.get(0);
            bindHeaderInfo();

            if (rankList.rankInfo.size() == 0) {
                progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
            } else {
                progressBar.showContent();
                // Removal comes after get(0), so the header keeps A while the adapter receives the
                // shortened response list itself.
                rankList.rankInfo.remove(0);
                rankAdapter.setNewData(rankList.rankInfo);
            }
        }
    }

    /**
     * True selects treasure labels and level mapping in both bind methods and in the default
     * adapter; subclasses here return false.
     */
    protected boolean isTreasureRank() {
        return true;
    }

    protected void bindSelfInfo(LuckyRankInfo selfInfo) {
        // A null self entry hides the whole bottom row.
        if (selfInfo == null) {
            selfRankLayout.setVisibility(View.GONE);
        } else {
            // Ranks 1 to 3 show a gold, silver or bronze medal in place of the number; any other
            // value, including 0, shows the number, so rank 7 shows "7".
            if (selfInfo.rank == 1) {
                selfMedalView.setVisibility(View.VISIBLE);
                selfRankNumButton.setVisibility(View.GONE);
                selfMedalView.setImageResource(R.drawable.kk_rank_gold_medal_icon);
            } else if (selfInfo.rank == 2) {
                selfMedalView.setVisibility(View.VISIBLE);
                selfRankNumButton.setVisibility(View.GONE);
                selfMedalView.setImageResource(R.drawable.kk_rank_silvermedal_icon);
            } else if (selfInfo.rank == 3) {
                selfMedalView.setVisibility(View.VISIBLE);
                selfRankNumButton.setVisibility(View.GONE);
                selfMedalView.setImageResource(R.drawable.kk_rank_bronzemedal_icon);
            } else {
                selfMedalView.setVisibility(View.GONE);
                selfRankNumButton.setVisibility(View.VISIBLE);
                selfRankNumButton.setText(String.valueOf(selfInfo.rank));
            }
            // Loaded through the application context at 54dp, the bottom-row avatar size.
            GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), selfInfo.gender, AppUtils.dpToPxApp(54.0F), selfInfo.portrait, selfAvatarView);
            selfNameView.setText(selfInfo.nickname);
            selfLevelView.setImageResource(isTreasureRank() ? AppUtils.getIntRes(selfInfo.level) : AppUtils.getResString(selfInfo.level));
            selfScoreView.setText(AppUtils.formatCount((long) selfInfo.score));
            if (isTreasureRank()) {
                selfScoreLabelView.setText(AppUtils.getStringRes(R.string.kk_treasure_score));
            } else {
                selfScoreLabelView.setText(AppUtils.getStringRes(R.string.kk_lucky_shovel_rank_sent));
            }
            selfRankLayout.setVisibility(View.VISIBLE);
        }
    }
}
