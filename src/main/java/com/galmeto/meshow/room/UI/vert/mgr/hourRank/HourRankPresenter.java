/*
 * Presenter that issues four hour-rank network calls through ApiManager and passes each successful
 * response to the attached HourRankView. Every error callback is empty, so a failed call leaves
 * the view unchanged. Each success handler reads getView() when the response arrives, not when the
 * request was made. That means the view that receives a result is whichever one is attached at
 * that moment.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.HourRankConfigBean;
import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.okhttp.bean.PraiseResult;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.ObjectUtils;

public class HourRankPresenter extends BasePresenter<HourRankView> {
    /**
     * Maps each rank type to the integer code the hour-rank request takes: lastHourActor is 1,
     * lastHourUser 2, thisHourUser 4, and every other type 3.
     */
    private int toRequestType(HourRankBoardPage.RankType rankType) {
        int requestType;
        switch (rankType) {
            case lastHourActor:
                requestType = 1;
                break;
            case lastHourUser:
                requestType = 2;
                break;
            case thisHourUser:
                requestType = 4;
                break;
            default:
                requestType = 3;
        }
        return requestType;
    }

    public void requestHourRank(HourRankBoardPage.RankType rankType) {
        ApiManager.getInstance().getHourRank(toRequestType(rankType), new ApiCallback<HourRankInfo>() {
            @Override
            public void onSuccess(HourRankInfo hourRankInfo) {
                // The rankType from the request is captured and passed along with the response.
                // This lets the view route the data to the page that asked for it.
                ObjectUtils.ifNotEmpty(getView(), view -> view.showHourRankInfo(rankType, hourRankInfo));
            }

            @Override
            public void onError(long errorCode, String t) {
            }
        });
    }

    /**
     * The config response goes to showConfig. Nothing here keeps or caches it between calls.
     */
    public void requestRankConfig() {
        ApiManager.getInstance().getHourRankConfig(new ApiCallback<HourRankConfigBean>() {
            @Override
            public void onSuccess(HourRankConfigBean hourRankConfigBean) {
                ObjectUtils.ifNotEmpty(getView(), view -> view.showConfig(hourRankConfigBean));
            }

            @Override
            public void onError(long errorCode, String t) {
            }
        });
    }

    public void requestTopOne() {
        ApiManager.getInstance().getTopOneInfo(new ApiCallback<TopOneInfo>() {
            @Override
            public void onSuccess(TopOneInfo topOneInfo) {
                ObjectUtils.ifNotEmpty(getView(), view -> view.showTopOne(topOneInfo));
            }

            @Override
            public void onError(long errorCode, String t) {
            }
        });
    }

    /**
     * userId is passed to requestPraise unchanged. The PraiseResult is handed to the view as
     * received, so any null check is left to the receiver.
     */
    public void praise(long userId) {
        ApiManager.getInstance().requestPraise(userId, new ApiCallback<PraiseResult>() {
            @Override
            public void onSuccess(PraiseResult praiseResult) {
                ObjectUtils.ifNotEmpty(getView(), view -> view.showPraiseResult(praiseResult));
            }

            @Override
            public void onError(long l, String s) {
            }
        });
    }
}
