/*
 * Turns the base leaderboard into the sent board by changing only the request endpoint and
 * reporting itself as non-treasure, so the base bind methods choose the sent labels and
 * non-treasure level icons. The header split, self row, refresh and retry all come from the base
 * fragment.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankList;
import com.galmeto.meshow.AppSettings;

/**
 * [魔力铲]送出排行榜
 */
public class LuckyShovelSentRankFragment extends LuckyShovelRankFragment {

    /**
     * Stores the rank type under "TYPE" for the base onCreate to read.
     */
    public static LuckyShovelSentRankFragment newInstance(int rankType) {
        LuckyShovelSentRankFragment fragment = new LuckyShovelSentRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadRankData() {
        // Same response handling as the base loader: prefix joining for list portraits, local
        // identity for the self entry, then showRankList.
        ApiManager.getInstance().getLuckyShovelSentRank(rankType, new ApiCallback<LuckyRankList>() { //请求数据
            @Override
            public void onSuccess(LuckyRankList luckyRankList) {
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

    @Override
    protected boolean isTreasureRank() {
        // This false also reaches the default adapter built in initView, since createAdapter is
        // not overridden here.
        return false;
    }
}
