/*
 * One ranking page inside a RankPage: a pull-to-refresh, load-more list backed by
 * AnchorRankAdapter, plus a bar showing the logged-in user's own rank. loadData and refresh both
 * go through loadFirstPage, which resets paging and requests page 1; loadMore advances pageIndex
 * up to 5, so the list holds at most 5 pages of 10 rows. The inherited fields pageIndex, loading
 * and state carry the paging and refresh state between these calls. Row clicks are passed to the
 * RankPage listener with the user id and nickname.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;

public class RankListPage extends RankPage {

    private AnimProgressBar  loadingBar;
    private TextView         emptyText;
    private IRecyclerView    rankList;
    private AnchorRankAdapter adapter;
    private RelativeLayout   myRankLayout;

    private TextView       myRankingText;
    private CircleImageView myPortrait;
    private TextView       myNameText;
    private TextView       myScoreText;
    private ImageView      myDanImage;

    private UserRankMatchInfo myMatchInfo;

    public RankListPage(Context context) {
        super(context);
        // Must follow super(context), because findViewById reads the view that the RankPage
        // constructor created through createView.
        initViews();
    }

    private void checkLogin() {
        if (!CommonSetting.getInstance().isLogin()) {
        }
    }

    private void initViews() {
        // 空view
        emptyText = (TextView) findViewById(R.id.pk_rank_empty_tv);
        emptyText.setVisibility(View.GONE);
        emptyText.setEnabled(true);
        emptyText.setOnClickListener(v -> {
        });

        loadingBar = (AnimProgressBar) findViewById(R.id.loading_progress);
        // Retry hides the empty text and shows the loading bar before reloading from page 1.
        loadingBar.setRetryClickListener(v -> {
            emptyText.setVisibility(View.GONE);
            loadingBar.showLoading();
            loadFirstPage();
        });


        rankList = (IRecyclerView) findViewById(R.id.pk_rank_rv);
        rankList.setItemAnimator(new DefaultItemAnimator());
        // 设置下拉刷新
        rankList.setOnRefreshListener(() -> {
            loadFirstPage();
            // The 5-second check below fires only if state is still refreshing then, so a load
            // that finishes in time has to move state off refreshing, or the spinner is stopped
            // and the no-network toast shows anyway.
            state = RefreshState.refreshing;
            new Handler(context.getMainLooper()).postDelayed(() -> {
                if (state == RefreshState.refreshing) {
                    state = RefreshState.none;
                    rankList.setRefreshing(false);
                    AppUtils.showToastCompat(context, R.string.kk_home_error_no_network);
                }
            }, 5000);
        });
        // 设置下拉刷新样式
        RelativeLayout header = new KKRefreshHeaderView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxApp(80.0F));
        header.setLayoutParams(params);
        rankList.setRefreshHeaderView(header);
        // 自动加载
        rankList.setRefreshEnabled(true);
        rankList.setLoadMoreEnabled(true);
        rankList.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        rankList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // 设置adapter
        rankList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AnchorRankAdapter(context);
        // Clicks are dropped when no listener has been set through setListener.
        adapter.setClickListener((userId, nickName) -> {
            if (listener != null)
                listener.onRankSelected(userId, nickName);
        });
        rankList.setIAdapter(adapter);


        // 自己的排名信息
        myRankLayout = (RelativeLayout) findViewById(R.id.my_rank_rl);
        // Visibility is decided once, at construction, from the login state at that moment.
        if (!CommonSetting.getInstance().isLogin()) {
            myRankLayout.setVisibility(View.GONE);
        } else {
            myRankLayout.setVisibility(View.VISIBLE);
        }

        myRankingText = (TextView) findViewById(R.id.ranking_tv);
        myPortrait = (CircleImageView) findViewById(R.id.portrait_img);
        myPortrait.setDrawBackground(true);
        myPortrait.setBorderWidth(AppUtils.dpToPxApp(1.0F));
        myNameText = (TextView) findViewById(R.id.name_tv);
        myScoreText = (TextView) findViewById(R.id.integral_tv);
        myDanImage = (ImageView) findViewById(R.id.game_dan_img);
        // INVISIBLE rather than GONE keeps the space for the dan icon until showMyRank knows there
        // is one.
        myDanImage.setVisibility(View.INVISIBLE);
    }


    private void loadMore() {
        // loading also serves as the end-of-list flag: once set, every later loadMore returns here
        // until loadFirstPage clears it.
        if (loading) {return;}
        // Starting at pageIndex 1, four calls request pages 2 to 5; the fifth call sees 5, stops
        // paging and replaces the footer with an empty View.
        if (pageIndex < 5) {
            pageIndex++;
            requestRankPage(pageIndex, 10);
        } else {
            loading = true;
            rankList.setLoadMoreEnabled(false);
            rankList.setLoadMoreFooterView(new View(context));
        }
    }

    private void loadFirstPage() {
        // Clearing loading and re-enabling load-more undoes the end-of-list state set in loadMore.
        loading = false;
        pageIndex = 1;
        rankList.setLoadMoreEnabled(true);
        rankList.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        requestRankPage(pageIndex, 10);

        if (myMatchInfo == null) {
            checkLogin();
        } else {
            showMyRank(myMatchInfo);
        }
    }

    private void requestRankPage(final int pageIndex, final int pageSize) {
    }

    @Override
    protected View createView() {
        // Inflated with a null parent, so the XML root's layout_ attributes are not applied.
        return LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_page, null);
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // Empties the adapter's rows when the page pauses.
            adapter.clear();
        }
    }

    @Override
    protected void loadData() {
        loadFirstPage();
    }

    /**
     * matchInfo must be non-null. Ranking above 99 shows "99+"; ranking 0 with time 0 shows "--";
     * otherwise the number is shown, so 0 with a non-zero time shows "0".
     */
    public void showMyRank(UserRankMatchInfo matchInfo) {
        if (matchInfo.ranking > 99) {
            myRankingText.setText("99+");
        } else {
            if (matchInfo.ranking == 0 && matchInfo.time == 0) {
                myRankingText.setText("--");
            } else {
                myRankingText.setText(String.valueOf(matchInfo.ranking));
            }
        }
        GlideImageUtil.loadAvatarObject(context, matchInfo.portrait, myPortrait);
        if (!TextUtils.isEmpty(matchInfo.nickname)) {
            // A null or empty nickname leaves the previous name text as it was; a longer one is
            // passed through limitLength with 7.
            myNameText.setText(AppUtils.limitLength(matchInfo.nickname, 7));
        }
        // The integral is formatted with formatCount into the score string.
        myScoreText.setText(context.getString(R.string.kk_pk_rnak_fen, AppUtils.formatCount(Long.valueOf(matchInfo.integral))));

        // A dan of 0 or below hides the icon but keeps its space.
        if (matchInfo.gameDan > 0) {
            myDanImage.setVisibility(View.VISIBLE);
            myDanImage.setBackgroundResource(AppUtils.getPkRankIcon(matchInfo.gameDan, 2));
        } else {
            myDanImage.setVisibility(View.INVISIBLE);
        }
    }
}
