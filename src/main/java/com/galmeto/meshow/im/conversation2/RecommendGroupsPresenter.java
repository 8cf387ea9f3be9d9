package com.galmeto.meshow.im.conversation2;

import android.content.Context;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;

/**
 * Loads recommended groups in pages of 20 (page 1 first) and sends join applications.
 */
public class RecommendGroupsPresenter {
    private static final int ROWS = 20;

    public interface RecommendGroupsCallback {
        void onLoaded(boolean refresh, RecommendGroups bean);

        void onLoadFailed(boolean refresh, long code, String msg);

        void onError(long code, String msg);

        void onJoined(RecommendGroups.GroupList child, int position);
    }

    private final Context context;
    private RecommendGroupsCallback callback;
    private int page = 1;

    public RecommendGroupsPresenter(Context context) {
        this.context = context;
    }

    public void setCallback(RecommendGroupsCallback callback) {
        this.callback = callback;
    }

    /**
     * loadMore asks for the next page; otherwise the list starts again at page 1.
     */
    public void refresh(boolean loadMore) {
        int requested = loadMore ? page + 1 : 1;
        ApiManager.getInstance().getRecommendGroups(requested, ROWS, new ApiCallback<RecommendGroups>() {
            @Override
            public void onSuccess(RecommendGroups bean) {
                page = requested;
                if (callback != null) {
                    callback.onLoaded(loadMore, bean);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (callback != null) {
                    callback.onLoadFailed(loadMore, code, msg);
                }
            }
        });
    }

    public void joinGroup(RecommendGroups.GroupList group, int position) {
        ApiManager.getInstance().getApplyJoinGroup(group.id, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (callback != null) {
                    callback.onJoined(group, position);
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }
}
