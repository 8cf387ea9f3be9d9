/*
 * Shows a full-screen popup that lists past PK seasons, page by page; each row shows the season
 * poster, date range, prize pool and its top three. Requests go out through SeasonHistoryListener:
 * a refresh on show or retry, a load-more on scroll, and a season id when a row's arrow is tapped.
 * The caller answers with onSeasonHistoryDataGot or onError, plus a flag saying whether it was a
 * load-more. Unlike the per-user popup, replies carry no id, so every reply that arrives is
 * applied to the list. An AnimProgressBar is the adapter's empty view for the loading, no-data and
 * retry states.
 */
package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.struct.PKSeasonHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonHistoryItemBean;
import com.galmeto.kkcommon.struct.PKSeasonHistoryRankBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.room.R;

public class PkSeasonHistoryPopup extends KKPopupWindow {
    private static final String TAG = PkSeasonHistoryPopup.class.getSimpleName();
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private AnimProgressBar progressBar;
    private SeasonHistoryAdapter adapter;
    private SeasonHistoryListener listener;
    public interface SeasonHistoryListener {
        // 加载数据
        void onLoadMore();
        void onRefresh();
        void onSeasonClick(long seasonId);
    }
    public PkSeasonHistoryPopup(Context context, SeasonHistoryListener seasonHistoryListener) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_pk_season_history_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        this.context = context;
        contentView = getContentView();
        setAnimationStyle(R.style.AnimationRightFade);
        this.listener = seasonHistoryListener;
        initViews();
    }

    private void initViews() {
        contentView.findViewById(R.id.pk_season_history_left_bt).setOnClickListener(v -> PkSeasonHistoryPopup.this.dismiss());
        recyclerView = contentView.findViewById(R.id.pk_season_history_rcv);
        // Adds a 22 dp gap below every row; the onDraw override only calls the base method and
        // draws nothing extra.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = AppUtils.dpToPxApp(22.0F);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SeasonHistoryAdapter(R.layout.kk_pk_season_history_item);
        progressBar = new AnimProgressBar(context);
        progressBar.setRetryClickListener(v -> refreshData());
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // Load-more is off until the first non-empty refresh turns it on, so no second page is
        // asked for before the first arrives.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        // Only child views registered in convert reach this listener. The id check makes sure only
        // the arrow leads to a season click.
        adapter.setOnItemChildClickListener((ad, view, position) -> {
            if (view.getId() == R.id.season_history_right_arrow) {
                // The id is read into a local first, so the lambda below captures an effectively
                // final value.
                long seasonId = adapter.getItem(position).seasonId;
                ObjectUtils.ifNotEmpty(listener, listener -> listener.onSeasonClick(seasonId));
            }
        });
    }

    private void loadMore() {
        DebugLog.info(TAG, "loadMore");
        ObjectUtils.ifNotEmpty(listener, SeasonHistoryListener::onLoadMore);
    }

    private void refreshData() {
        DebugLog.info(TAG, "refreshData");
        ObjectUtils.ifNotEmpty(listener, SeasonHistoryListener::onRefresh);
    }

    /**
     * The refresh request goes out before the window is shown; the reply fills the list later
     * through onSeasonHistoryDataGot.
     */
    public void show(View anchorView) {
        refreshData();
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        update();
    }

    public void onSeasonHistoryDataGot(PKSeasonHistoryInfo data, boolean isLoadMore) {
        DebugLog.info(TAG, "onSeasonHistoryDataGot data = " + data + " isMore = " + isLoadMore);
        if (adapter == null) {
            return;
        }
        // A null payload only ends load-more and leaves the empty view as it was.
        if (data == null) {
            adapter.loadMoreEnd();
            return;
        }
        // A zero count, a null list and an empty list all mean no data. The no-data text appears
        // only on a refresh, because after a load-more the earlier rows are still listed.
        if (data.count == 0 || data.list == null || data.list.size() == 0) {
            adapter.loadMoreEnd();
            if (!isLoadMore) {
                progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_no_data), R.drawable.kk_no_data);
            }
            return;
        }
        // Load-more pages are appended and the footer is reset; a refresh replaces every row and
        // allows load-more from then on.
        if (isLoadMore) {
            adapter.addData(data.list);
            adapter.loadMoreComplete();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.setNewData(data.list);
        }
    }

    public void onError(long errorCode, String message, boolean isLoadMore) {
        DebugLog.info(TAG, "onError code = " + errorCode + " msg = " + message);
        // Nothing here checks which request failed, so any error reply is applied. A failed
        // load-more shows the failure footer; a failed refresh turns the empty view into a retry
        // view with the message for the code.
        if (isLoadMore) {
            adapter.loadMoreFail();
        } else {
            progressBar.setRetryView(ErrorCodes.getErrorMessage(errorCode));
            // Replaces the retry listener set in initViews with one that shows the loading state
            // first and then re-requests.
            progressBar.setRetryClickListener(v -> {
                progressBar.showLoading();
                refreshData();
            });
        }
    }

    public void clearListener() {
        this.listener = null;
    }
    static class SeasonHistoryAdapter extends BaseQuickAdapter<PKSeasonHistoryItemBean, BaseViewHolder> {
        /**
         * One drawable, loaded once in the constructor, is set on the pool icon and on the coin
         * icon of each filled rank slot.
         */
        private Drawable goldIcon;
        public SeasonHistoryAdapter(int layoutResId) {
            super(layoutResId);
            goldIcon = ResUtil.getDrawable2(R.drawable.kk_beans_icon_56);
        }

        /**
         * Rows are recycled, so a slot can still hold a previous season's avatar, pending image
         * request, amount or icon. This cancels the request and blanks all three views, so any
         * slot that is not filled afterwards shows nothing.
         */
        private void clearRankSlot(BaseViewHolder holder, int headId, int coinsTvId, int coinsIconId) {
            ImageView head = (ImageView) holder.getView(headId);
            GlideHelper.getGlideRequests(mContext).clear(head);
            head.setImageDrawable(null);
            holder.setText(coinsTvId, "").setImageDrawable(coinsIconId, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, PKSeasonHistoryItemBean item) {
            // A null poster becomes an empty string before loading. The card background is the
            // placeholder, and the image is sized to 355 by 170 dp with 10 dp rounded corners.
            GlideHelper.getGlideRequests(mContext)
                    .load(item.poster == null ? "" : item.poster)
                    .placeholder(R.drawable.kk_pk_season_introduce_card_bg)
                    .override(AppUtils.dpToPxApp(355.0F), AppUtils.dpToPxApp(170.0F))
                    .transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(AppUtils.dpToPxApp(10.0F), 0))
                    .into((ImageView) baseViewHolder.getView(R.id.season_icon_img));
            baseViewHolder.setText(R.id.season_time_range_tv, AppUtils.getStringFormatted(R.string.kk_pk_season_range,
                            new Object[]{AppUtils.formatDateSlash(item.startTime), AppUtils.formatDateSlash(item.endTime)}))
                    .setText(R.id.season_gold_pool_tv, AppUtils.formatCount(item.goldPool))
                    .setImageDrawable(R.id.season_gold_pool_icon, goldIcon)
                    .addOnClickListener(R.id.season_history_right_arrow);
            // Rank slots 1–3 take list positions 0–2. Entries past the third are ignored, and a
            // shorter list fills only the first slots and leaves the rest blank.
            clearRankSlot(baseViewHolder, R.id.season_rank_1_head_cimg, R.id.season_rank_1_coints_tv, R.id.season_rank_1_coints_icon);
            clearRankSlot(baseViewHolder, R.id.season_rank_2_head_cimg, R.id.season_rank_2_coints_tv, R.id.season_rank_2_coints_icon);
            clearRankSlot(baseViewHolder, R.id.season_rank_3_head_cimg, R.id.season_rank_3_coints_tv, R.id.season_rank_3_coints_icon);
            // A null list leaves all three slots as cleared above. Each filled slot loads its
            // avatar at 34 dp with the gender argument fixed at 1, and shows that rank's goldPool
            // through formatCount. For example, with two ranks, slots 1 and 2 are filled and slot
            // 3 stays blank.
            if (item.list != null) {
                if (item.list.size() >= 1) {
                    PKSeasonHistoryRankBean rank = item.list.get(0);
                    GlideImageUtil.loadAvatarWithSize(mContext, 1, AppUtils.dpToPxApp(34.0F), rank.portrait, baseViewHolder.getView(R.id.season_rank_1_head_cimg));
                    baseViewHolder.setText(R.id.season_rank_1_coints_tv, AppUtils.formatCount(rank.goldPool))
                            .setImageDrawable(R.id.season_rank_1_coints_icon, goldIcon);
                }
                if (item.list.size() >= 2) {
                    PKSeasonHistoryRankBean rank = item.list.get(1);
                    GlideImageUtil.loadAvatarWithSize(mContext, 1, AppUtils.dpToPxApp(34.0F), rank.portrait, baseViewHolder.getView(R.id.season_rank_2_head_cimg));
                    baseViewHolder.setText(R.id.season_rank_2_coints_tv, AppUtils.formatCount(rank.goldPool))
                            .setImageDrawable(R.id.season_rank_2_coints_icon, goldIcon);
                }
                if (item.list.size() >= 3) {
                    PKSeasonHistoryRankBean rank = item.list.get(2);
                    GlideImageUtil.loadAvatarWithSize(mContext, 1, AppUtils.dpToPxApp(34.0F), rank.portrait, baseViewHolder.getView(R.id.season_rank_3_head_cimg));
                    baseViewHolder.setText(R.id.season_rank_3_coints_tv, AppUtils.formatCount(rank.goldPool))
                            .setImageDrawable(R.id.season_rank_3_coints_icon, goldIcon);
                }
            }
        }
    }
}
