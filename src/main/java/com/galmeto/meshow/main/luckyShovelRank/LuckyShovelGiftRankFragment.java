/*
 * Turns the lucky-shovel leaderboard into a lucky-value board whose first-place header and bottom
 * self row each carry a horizontal strip of gift entries. It uses the base fragment for layout,
 * lifecycle and list binding, and adds only its own adapter, endpoint and gift strips. initView
 * must run after the base version so that the header exists. Each bind override calls its base
 * version first, then replaces the score label the base set and fills a gift strip padded to at
 * least five slots.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankList;
import com.galmeto.kkcommon.okhttp.bean.TopLuckyGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * [魔力铲]带礼物列表的幸运榜
 */
public class LuckyShovelGiftRankFragment extends LuckyShovelRankFragment {
    private static final String TAG = LuckyShovelGiftRankFragment.class.getSimpleName();

    /* 顶部榜 */
    private RecyclerView topGiftsRecyclerView;
    private LuckyTopGiftAdapter topGiftsAdapter;

    /* 底部榜 */
    private RecyclerView bottomGiftsRecyclerView;
    private LuckyTopGiftAdapter bottomGiftsAdapter;

    /**
     * Stores the rank type under the "TYPE" key, which the base onCreate reads back into the
     * rankType field.
     */
    public static LuckyShovelGiftRankFragment newInstance(int rankType) {
        LuckyShovelGiftRankFragment frag = new LuckyShovelGiftRankFragment();

        Bundle args = new Bundle();
        args.putInt("TYPE", rankType);
        frag.setArguments(args);

        return frag;
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initViews mRankType = " + rankType + "  this = " + this);
        // The base call must come first because it inflates headerView and assigns the shared
        // views; looking up the top strip before it would dereference null.
        super.initView();

        topGiftsRecyclerView = headerView.findViewById(R.id.kk_item_top_head_gifts_rcv);
        // A one-row grid with horizontal orientation lays the gifts out as a single scrolling
        // line.
        topGiftsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        topGiftsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // A negative layout position is skipped, leaving outRect untouched.
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (pos < 0) {
                    return;
                }

                // Only items after the first get the 20dp left gap, so gaps fall between items:
                // five gifts give gaps at positions 1 to 4, four in all.
                if (pos > 0) {
                    outRect.left = AppUtils.dpToPxApp(20.0F);
                }
            }
        });

        topGiftsAdapter = new LuckyTopGiftAdapter();
        topGiftsRecyclerView.setAdapter(topGiftsAdapter);

        // Unlike the top strip, this one is looked up in the fragment layout itself, inside the
        // bottom self row.
        bottomGiftsRecyclerView = (RecyclerView) findView(R.id.kk_bottom_item_gifts_rcv);

        bottomGiftsAdapter = new LuckyTopGiftAdapter();
        bottomGiftsRecyclerView.setLayoutManager(new GridLayoutManager(bottomGiftsRecyclerView.getContext(), 1, RecyclerView.HORIZONTAL, false));
        bottomGiftsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (pos < 0) {
                    return;
                }

                if (pos > 0) {
                    outRect.left = AppUtils.dpToPxApp(20.0F);
                }
            }
        });
        bottomGiftsRecyclerView.setAdapter(bottomGiftsAdapter);
    }

    @Override
    protected LuckyRankAdapter createAdapter() {
        // The adapter receives false from isTreasureRank, the same flag the bind methods use for
        // labels and level icons.
        return new LuckyTopLuckyAdapter(isTreasureRank());
    }

    @Override
    protected void bindHeaderInfo() {
        super.bindHeaderInfo();

        if (topRankInfo == null) {
            return;
        }

        // Overwrites the label the base method just set, so it must stay after the super call.
        topScoreLabelView.setText(AppUtils.getStringRes(R.string.kk_lucky_value_label));

        List<TopLuckyGiftInfo> giftInfos = new ArrayList<>();
        if (topRankInfo != null && topRankInfo.giftInfo != null) {
            giftInfos.addAll(topRankInfo.giftInfo);
        }

        // Pads to at least five slots with empty entries: two gifts from the server give addCount
        // 3 and five items, while seven gifts give a negative count and all seven are kept.
        int addCount = 5 - giftInfos.size();
        if (addCount > 0) {
            for (int i = 0; i < addCount; i++) {
                giftInfos.add(new TopLuckyGiftInfo());
            }
        }
        topGiftsAdapter.setNewData(giftInfos);
    }

    @Override
    protected boolean isTreasureRank() {
        return false;
    }

    @Override
    protected void bindSelfInfo(LuckyRankInfo info) {
        // The base call hides the whole self row when info is null, but the steps below still run
        // and fill the strip with five empty entries.
        super.bindSelfInfo(info);

        List<TopLuckyGiftInfo> giftInfos = new ArrayList<>();
        if (info != null && info.giftInfo != null) {
            giftInfos.addAll(info.giftInfo);
        }

        int addCount = 5 - giftInfos.size();
        if (addCount > 0) {
            for (int i = 0; i < addCount; i++) {
                giftInfos.add(new TopLuckyGiftInfo());
            }
        }

        selfScoreLabelView.setText(AppUtils.getStringRes(R.string.kk_lucky_shovel_rank_value));
        // Made visible on every bind, including when info is null.
        bottomGiftsRecyclerView.setVisibility(View.VISIBLE);
        bottomGiftsAdapter.setNewData(giftInfos);
    }

    @Override
    protected void loadRankData() {
        // Same handling as the base loader but against the per-user lucky rank endpoint; the
        // result goes to showRankList, which calls the bind overrides above.
        ApiManager.getInstance().getLuckyUserRankInfo(rankType, new ApiCallback<LuckyRankList>() { //请求数据
            @Override
            public void onSuccess(LuckyRankList luckyRankList) {
                // Only list entries with a non-empty portrait get the prefix, and nothing changes
                // when the prefix is empty or the list is null.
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
                    // Identity fields come from local settings and replace what the server sent;
                    // rank, score and giftInfo stay as received.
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
                // The message text is ignored; only the code chooses what the retry view shows.
                showErrorView(code);
            }
        });
    }
}
