/*
 * Shows a full-screen popup that lists one user's past PK seasons, page by page, and leaves the
 * fetching to the caller. The caller sets a user id and calls show. The popup then asks for data
 * through ActorHistoryListener with onRefresh or onLoadMore. The caller answers through
 * onActorHistoryDataGot or onError, passing the same user id and a flag for which kind of request
 * it was. Replies whose id no longer matches are dropped, rows are filled through
 * ActorHistoryAdapter, and an AnimProgressBar acts as the adapter's empty view for the loading,
 * no-data and retry states.
 */
package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryItemBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.room.R;

public class PkSeasonActorHistoryPopup extends KKPopupWindow {
    private static final String TAG = PkSeasonActorHistoryPopup.class.getSimpleName();
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private ActorHistoryAdapter adapter;
    private ActorHistoryListener listener;
    /**
     * Sent with every refresh and load-more request and compared with the id on every reply; it
     * stays 0 until setUserId is called.
     */
    private long userId;
    public interface ActorHistoryListener {
        void onLoadMore(long userId);
        void onRefresh(long userId);
    }
    public PkSeasonActorHistoryPopup(Context context, ActorHistoryListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_pk_season_actor_history_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        this.context = context;
        contentView = getContentView();
        this.listener = listener;
        setAnimationStyle(R.style.AnimationRightFade);
        initViews();
    }

    private void initViews() {
        contentView.findViewById(R.id.pk_season_actor_history_left_bt).setOnClickListener(v -> PkSeasonActorHistoryPopup.this.dismiss());
        recyclerView = contentView.findViewById(R.id.pk_season_actor_history_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ActorHistoryAdapter(R.layout.kk_pk_season_actor_history_item);
        // The progress bar becomes the adapter's empty view, so it is what the user sees while the
        // list has no rows; this first retry listener only re-requests, and onError later replaces
        // it.
        progressBar = new AnimProgressBar(context);
        progressBar.setRetryClickListener(v -> refreshData());
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // Load-more stays off until the first non-empty refresh turns it on, so scrolling cannot
        // ask for a second page before the first has arrived.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }

    private void loadMore() {
        DebugLog.info(TAG, "loadMore");
        ObjectUtils.ifNotEmpty(listener, listener -> listener.onLoadMore(userId));
    }

    /**
     * Call this before show, because show requests data at once with the stored id and replies
     * carrying any other id are ignored.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void show(View anchorView) {
        refreshData();
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        update();
    }

    private void refreshData() {
        DebugLog.info(TAG, "refreshData");
        ObjectUtils.ifNotEmpty(listener, listener -> listener.onRefresh(userId));
    }

    public void onActorHistoryDataGot(PKSeasonActorHistoryInfo data, long userId, boolean isLoadMore) {
        DebugLog.info(TAG, "onActorHistoryDataGot data = " + data + " isMore = " + isLoadMore + " userId = " + userId);
        // A reply for another user is stale and is dropped without touching the list; for example,
        // if the id was 10 and setUserId changed it to 20, a late reply for 10 is dropped.
        if (adapter == null || userId != this.userId) {
            return;
        }
        // A null payload only ends load-more; the empty view keeps whatever state it already had.
        if (data == null) {
            adapter.loadMoreEnd();
            return;
        }
        // A zero count, a null list and an empty list all count as no data. Only a refresh
        // switches the empty view to the no-data text, since after a load-more the earlier rows
        // are still listed.
        if (data.count == 0 || data.list == null || data.list.size() == 0) {
            adapter.loadMoreEnd();
            if (!isLoadMore) {
                progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_no_data_big), R.drawable.kk_no_data);
            }
            return;
        }
        // Later pages are appended and the footer is reset for the next scroll; a refresh replaces
        // every row and allows load-more from then on.
        if (isLoadMore) {
            adapter.addData(data.list);
            adapter.loadMoreComplete();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.setNewData(data.list);
        }

    }

    public void onError(long errorCode, String message, long userId, boolean isLoadMore) {
        DebugLog.info(TAG, "onError code = " + errorCode + " userId = " + userId + " msg = " + message);
        // Uses the same stale-reply check as the data path. A failed load-more shows the adapter's
        // failure footer, while a failed refresh turns the empty view into a retry view with the
        // message for the code.
        if (userId != this.userId) {
            return;
        }
        if (isLoadMore) {
            adapter.loadMoreFail();
        } else {
            progressBar.setRetryView(ErrorCodes.getErrorMessage(errorCode));
            // The new retry listener shows the loading state before re-requesting, so the retry
            // view does not stay up while the new request runs.
            progressBar.setRetryClickListener(v -> {
                progressBar.showLoading();
                refreshData();
            });
        }
    }

    /**
     * Drops the popup's reference to the caller's listener.
     */
    public void clearListener() {
        this.listener = null;
    }

    static class ActorHistoryAdapter extends BaseQuickAdapter<PKSeasonActorHistoryItemBean, BaseViewHolder> {

        public ActorHistoryAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, PKSeasonActorHistoryItemBean item) {
            // The avatar is drawn at 34 dp from the item's gender and portrait.
            GlideImageUtil.loadAvatarWithSize(mContext, item.gender, AppUtils.dpToPxApp(34.0F), item.portrait, baseViewHolder.getView(R.id.season_actor_head_cimg));
            String seasonName;
            if (TextUtils.isEmpty(item.seasonName)) {
                seasonName = "";
            } else {
                seasonName = item.seasonName;
            }
            // isOngoing == 1 marks the current season: dark name color, going icon shown and the
            // current-rank label; any other value gets the grey color, the icon hidden and the
            // final-rank label. An empty nickname shows blank, and others go through limitLength
            // with 5. An empty rank shows the none string. Win rate is the number plus a percent
            // sign, so 62 shows as 62%.
            baseViewHolder.setText(R.id.season_name_tv, seasonName)
                    .setTextColor(R.id.season_name_tv, AppUtils.getColorRes(item.isOngoing == 1 ? R.color.kk_333333 : R.color.kk_a8aab3))
                    .setGone(R.id.season_going_icon_img, item.isOngoing == 1)
                    .setText(R.id.season_time_range_tv, AppUtils.getStringFormatted(R.string.kk_pk_season_range,
                            new Object[]{AppUtils.formatDateSlash(item.startTime), AppUtils.formatDateSlash(item.endTime)}))
                    .setText(R.id.season_actor_nick_name_tv, TextUtils.isEmpty(item.nickname) ? "" : AppUtils.limitLength(item.nickname, 5))
                    .setText(R.id.season_actor_rank_tv, TextUtils.isEmpty(item.rankEn) ? AppUtils.getStringRes(R.string.kk_none_small) : item.rankEn)
                    .setText(R.id.season_actor_rank_label_tv, AppUtils.getStringRes(item.isOngoing == 1 ? R.string.kk_pk_season_current_rank : R.string.kk_pk_season_final_rank))
                    .setText(R.id.season_actor_winning_streak_tv, String.valueOf(item.maxWinningStreak))
                    .setText(R.id.season_total_matches_tv, String.valueOf(item.ladderMatchTime))
                    .setText(R.id.season_win_count_tv, String.valueOf(item.winningTime))
                    .setText(R.id.season_win_rate_tv, String.valueOf(item.winningRate) + "%");
        }
    }
}
