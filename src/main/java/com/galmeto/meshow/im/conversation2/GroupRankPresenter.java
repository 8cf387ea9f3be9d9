package com.galmeto.meshow.im.conversation2;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupPrestigeBean;
import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.okhttp.bean.RankBannersBean;

/**
 * Loads the group honour board page by page, its banners, and on a fresh load the prestige of the
 * user's own group.
 */
public class GroupRankPresenter {
    private static final int PAGE_SIZE = 20;

    public interface GroupRankCallback {
        void onBannersLoaded(RankBannersBean bean);

        void onRankLoaded(boolean refresh, GroupRankBean bean);

        void onRankError(boolean refresh, long code, String msg);

        void onError(long code, String msg);

        void onPrestigeLoaded(GroupPrestigeBean bean);

        void onPrestigeError(long code, String msg);
    }

    private final Context context;
    private GroupRankCallback listener;
    private int page = 1;

    public GroupRankPresenter(Context context) {
        this.context = context;
    }

    public void setListener(GroupRankCallback listener) {
        this.listener = listener;
    }

    /**
     * loadMore asks for the next page; otherwise the board restarts at page 1. The flag comes back
     * in onRankLoaded / onRankError.
     */
    public void refresh(boolean loadMore) {
        int requested = loadMore ? page + 1 : 1;
        ApiManager.getInstance().getGroupRank(requested, PAGE_SIZE, new ApiCallback<GroupRankBean>() {
            @Override
            public void onSuccess(GroupRankBean bean) {
                page = requested;
                if (listener != null) {
                    listener.onRankLoaded(loadMore, bean);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (listener != null) {
                    listener.onRankError(loadMore, code, msg);
                }
            }
        });
        if (!loadMore) {
            loadPrestige();
        }
    }

    private void loadPrestige() {
        ApiManager.getInstance().getGroupPrestige(CommonSetting.getInstance().getCurrentUserId(), new ApiCallback<GroupPrestigeBean>() {
            @Override
            public void onSuccess(GroupPrestigeBean bean) {
                if (listener != null) {
                    listener.onPrestigeLoaded(bean);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (listener != null) {
                    listener.onPrestigeError(code, msg);
                }
            }
        });
    }

    public void loadBanners() {
        ApiManager.getInstance().getRankBanners(new ApiCallback<RankBannersBean>() {
            @Override
            public void onSuccess(RankBannersBean bean) {
                if (listener != null) {
                    listener.onBannersLoaded(bean);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }
}
