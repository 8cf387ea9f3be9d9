/*
 * Fetches one tab of a user's fans ranking through ApiManager and routes the reply to one of three
 * listener methods: success, empty or error. Every call records the requested user, and each
 * callback checks it before reporting anything.
 */
package com.galmeto.meshow.room.rank.fans;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;

public class FansRankLoader {
    private FansRankListener listener;
    /**
     * Written by every loadFans call and compared in both callbacks, so when users A then B are
     * requested, a late reply for A is dropped.
     */
    private long currentUserId;

    public void setListener(FansRankListener listener) {
        this.listener = listener;
    }

    public void loadFans(long userId, int tabIndex) {
        currentUserId = userId;
        ApiManager.getInstance().getFansRankingListV2(userId, tabIndex, new ApiCallback<FansRankingListV2>() {
            @Override
            public void onSuccess(FansRankingListV2 rankingListV2) {
                // The listener is read when the response arrives, so clearing it drops late
                // results. Replies for a user other than the latest requested one are dropped too.
                if (listener == null || userId != currentUserId) {
                    return;
                }

                // A null or empty fansList is reported as isEmpty, so listener.onSuccess is only
                // called with at least one fan.
                if (rankingListV2.fansList == null || rankingListV2.fansList.isEmpty()) {
                    listener.isEmpty();
                } else {
                    listener.onSuccess(rankingListV2);
                }
            }

            @Override
            public void onError(long code, String reason) {
                if (listener == null || userId != currentUserId) {
                    return;
                }

                listener.onError(code, reason);
            }
        });
    }

    public interface FansRankListener {
        void onSuccess(FansRankingListV2 bean);

        void isEmpty();

        void onError(long code, String message);
    }
}
