/*
 * Binds the PK record page: a header with rank, avatar, name, points, dan icons and a progress
 * bar, above an IRecyclerView with pull-to-refresh and load-more. Refresh, load-more and row taps
 * go out through RecordListener, which PKRankRecordPage wires to its data model. A refresh still
 * pending after five seconds is stopped here with a no-network toast. onInit returns the page to
 * its starting state: load-more on, list cleared and header blanked.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.goldtask.GoldTaskViewBase;
import com.galmeto.meshow.room.R;

public class PKRankRecordHolder extends GoldTaskViewBase {

    private IRecyclerView recordList;

    private PKRankRecordAdapter adapter;

    private RecordListener listener;

    private TextView rankText, nameText, integralText, timesText, winningText, currentIntegralText, maxDanText;
    private ImageView danImage, danCurrentImage, danNextImage, progressImage;
    private CircleImageView headImage;
    private LinearLayout progressLine;

    private Context context;

    /**
     * Set to refreshing when a pull starts; inside this class only the five-second check sets it
     * back to none, and the field is package-visible.
     */
    RefreshState refreshState = RefreshState.none;

    static {
        AppUtils.dpToPxApp(150f);
    }

    /**
     * Blank header: empty texts, points formatted from "0", dan icons from getPkRankIcon(1,2) and
     * (1,1), the progress line and next-dan icon shown, the max-dan label hidden, and a zero-width
     * progress bar.
     */
    private void resetViews(){
        rankText.setText("");
        headImage.setImageDrawable(null);
        nameText.setText("");
        integralText.setText(context.getString(R.string.kk_pk_rnak_fen, "0"));
        danImage.setBackgroundResource(AppUtils.getPkRankIcon(1,2));

        danCurrentImage.setBackgroundResource(AppUtils.getPkRankIcon(1,1));
        maxDanText.setVisibility(View.GONE);
        progressLine.setVisibility(View.VISIBLE);
        danNextImage.setVisibility(View.VISIBLE);

        danNextImage.setBackgroundResource(AppUtils.getPkRankIcon(1,1));

        currentIntegralText.setText("");
        timesText.setText("");
        winningText.setText("");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressImage.getLayoutParams();
        layoutParams.width = 0;
        progressImage.setLayoutParams(layoutParams);
    }


    private void initViews() {
        rankText = (TextView) findView(R.id.rank_tv);
        headImage = (CircleImageView) findView(R.id.rank_head_iv);
        headImage.setDrawBackground(false);
        nameText = (TextView) findView(R.id.rank_name_tv);
        integralText = (TextView) findView(R.id.rank_integral_tv);
        danImage = (ImageView) findView(R.id.game_dan_img);
        danCurrentImage = (ImageView) findView(R.id.game_dan_current_iv);
        maxDanText = (TextView) findView(R.id.max_dan_tv);
        progressLine = (LinearLayout) findView(R.id.progress_line_ll);
        progressImage = (ImageView) findView(R.id.progress_line_iv);
        danNextImage = (ImageView) findView(R.id.game_dan_next_tv);
        currentIntegralText = (TextView) findView(R.id.rank_current_integral_tv);
        timesText = (TextView) findView(R.id.rank_times_tv);
        winningText = (TextView) findView(R.id.rank_winning_tv);
        TextView emptyText = (TextView) findView(R.id.empty_tv);

        recordList = (IRecyclerView) findView(R.id.pk_rank_record_rv);
        recordList.setItemAnimator(new DefaultItemAnimator());
        recordList.setLayoutManager(new LinearLayoutManager(context));
        // enableLoadMore comes first so a list that hit the page limit can page again after a
        // refresh, and the listener then restarts loading from the first page.
        recordList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                enableLoadMore();
                if (listener != null) {
                    listener.onRefresh();
                }
                // 防止加载框一直转圈圈
                refreshState = RefreshState.refreshing;
                // Example: after a pull at 0 ms, if refreshState is still refreshing at 5000 ms,
                // the spinner stops, the state returns to none and the no-network toast shows; the
                // main looper keeps this on the UI thread.
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshState == RefreshState.refreshing) {
                            refreshState = RefreshState.none;
                            recordList.setRefreshing(false);
                            AppUtils.showToastCompat(context, R.string.kk_home_error_no_network);
                        }
                    }
                }, 5000);
            }
        });

        KKRefreshHeaderView headerView = new KKRefreshHeaderView(context);
        // -1 is MATCH_PARENT, so the header spans the full width at 80 dp high.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dpToPxApp(80f)));
        recordList.setRefreshHeaderView(headerView);
        recordList.setRefreshEnabled(true);


        //加载更多
        recordList.setLoadMoreEnabled(true);
        recordList.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        recordList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });

        adapter = new PKRankRecordAdapter(context);
        // The adapter reports both id and name, but only the id is forwarded.
        adapter.setClickListener((userId, userName) -> {
            if(listener != null) {
                listener.onItemClick(userId);
            }
        });
        recordList.setIAdapter(adapter);
        // The list starts hidden, and nothing in this class makes it visible.
        recordList.setVisibility(View.GONE);
    }


    public PKRankRecordHolder(Context context, View convertView) {
        super(context, convertView);
        this.context = context;
        initViews();
    }

    /**
     * Swaps in an empty View as the footer so the loading footer no longer shows; the record page
     * calls this when its data model reports the retry limit.
     */
    public void disableLoadMore() {
        recordList.setLoadMoreEnabled(false);
        recordList.setLoadMoreFooterView(new View(context));
    }

    public void enableLoadMore() {
        recordList.setLoadMoreEnabled(true);
        recordList.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Resets in place: load-more and its footer are restored, the adapter is emptied, then the
     * header is blanked; the record page calls this on activity destroy.
     */
    @Override
    protected void onInit() {
        super.onInit();

        if (recordList != null) {
            //加载更多
            recordList.setLoadMoreEnabled(true);
            recordList.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        }
        if (adapter != null) {
            adapter.clear();
        }
        resetViews();
    }

    enum RefreshState {
        none, refreshing
    }

    public interface RecordListener {
        void onRefresh();

        void onLoadMore();

        void onItemClick(long uid);
    }

}
