/*
 * Loads PK season data through ApiManager and passes each result to every registered DataListener:
 * the current season (also cached for getCurrentSeason), an actor's season rank, the season
 * history list and one actor's match history. The two history lists page ten items at a time, and
 * each has its own 1-based page counter. The reload methods reset a counter to 1, and the
 * load-more methods advance it before requesting. Responses are patched in place before dispatch
 * by prefixing portrait paths with the response's pathPrefix. The isMore flag given to listeners
 * is true for any page after the first, and a failed later page rolls its counter back.
 */
package com.galmeto.meshow.room.pkseason;

import android.text.TextUtils;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryItemBean;
import com.galmeto.kkcommon.struct.PKSeasonHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonHistoryItemBean;
import com.galmeto.kkcommon.struct.PKSeasonHistoryRankBean;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 *@description :PK赛季数据层
 */
public class PKSeasonDataModel {
    private static final String TAG = "u2";
    /**
     * Last requested page of the season history list; only fetchHistory's error path,
     * reloadHistory and clear move it backwards.
     */
    private int historyPage = 1;
    /**
     * Same as historyPage, for the actor history list; the counter is shared across userIds, so
     * asking for a different user through loadMoreActorHistory continues from the current page
     * unless reloadActorHistory is called first.
     */
    private int actorHistoryPage = 1;
    /**
     * Stays null until the first successful fetchCurrentSeason, and goes back to null whenever a
     * later fetch fails.
     */
    private CurrentSeasonInfo currentSeason;
    /**
     * Listeners are called in registration order; clear() empties the list.
     */
    private List<DataListener> dataListeners = new ArrayList<>();

    public interface DataListener{
        void onActorHistoryError(long code,String msg,long userId,boolean isMore);
        void onHistoryError(long code,String msg,boolean isMore);
        void onActorRank(ActorSeasonRankInfo info);
        void onCurrentSeason(CurrentSeasonInfo info);
        void onActorHistory(PKSeasonActorHistoryInfo data, long userId,boolean isMore);
        void onHistory(PKSeasonHistoryInfo data ,boolean isMore);
    }
    public PKSeasonDataModel() {
    }

    public void fetchCurrentSeason(){
        // Success replaces the cached season before listeners run, so a listener calling
        // getCurrentSeason inside onCurrentSeason already sees the new value.
        ApiManager.getInstance().getCurrentSeasonInfo(new ApiCallback<CurrentSeasonInfo>() {
            @Override
            public void onSuccess(CurrentSeasonInfo info) {
                currentSeason = info;
                for (DataListener listener : dataListeners) {
                    listener.onCurrentSeason(info);
                }
            }

            @Override
            public void onError(long code, String msg) {
                // Failure only clears the cache; no DataListener method is called, so listeners
                // keep whatever season they last received.
                currentSeason = null;
            }
        });
    }

    public void fetchActorRank(long userId){
        // Non-positive ids are dropped without a request or any listener call.
        if(userId <= 0){
            return;
        }
        ApiManager.getInstance().getActorRankInfoBySeasonId(userId, new ApiCallback<ActorSeasonRankInfo>() {
            @Override
            public void onSuccess(ActorSeasonRankInfo rankInfo) {
                // The requested userId is written onto the result before any listener sees it.
                rankInfo.userId = userId;
                // The portrait becomes pathPrefix + portrait only when both parts are non-empty;
                // otherwise it is passed on unchanged.
                if(!TextUtils.isEmpty(rankInfo.pathPrefix) && !TextUtils.isEmpty(rankInfo.portrait)){
                    rankInfo.portrait = rankInfo.pathPrefix + rankInfo.portrait;
                }
                for (DataListener listener : dataListeners) {
                    listener.onActorRank(rankInfo);
                }
            }

            @Override
            public void onError(long code, String msg) {

            }
        });
    }

    public void addListener(DataListener listener){
        ObjectUtils.ifNotEmpty(listener, l -> {
            // contains() compares with equals, so adding the same listener twice leaves one entry
            // and one callback per event.
            if(!dataListeners.contains(l)){
                dataListeners.add(l);
            }
        });
    }

    public CurrentSeasonInfo getCurrentSeason() {
        return currentSeason;
    }


    public void loadMoreHistory(){
        // Advances before requesting: after reloadHistory has fetched page 1, the first call here
        // requests page 2 and listeners get isMore true.
        historyPage++;
        fetchHistory(historyPage);

    }

    public void reloadHistory() {
        historyPage =1;
        fetchHistory(historyPage);
    }

    private void fetchHistory(int start){
        DebugLog.info(TAG,"getSeasonHistoryList start = "+start);
        // The start value captured by this callback, not the field, decides isMore and the
        // rollback check, so a response is judged by the page it asked for.
        ApiManager.getInstance().getConfLadderMatchList(start, 10, new ApiCallback<PKSeasonHistoryInfo>() {
            @Override
            public void onSuccess(PKSeasonHistoryInfo pkSeasonHistoryInfo) {
                List<PKSeasonHistoryItemBean> historyList = pkSeasonHistoryInfo.list;
                if(historyList != null){
                    for (PKSeasonHistoryItemBean historyBean : historyList) {
                        List<PKSeasonHistoryRankBean> list = historyBean.list;
                        if(list != null){
                            for (PKSeasonHistoryRankBean rankBean : list) {
                                // Each non-empty rank portrait gets the response-level pathPrefix
                                // prepended as is.
                                ObjectUtils.ifNotEmpty(rankBean.portrait, s -> {
                                    rankBean.portrait = pkSeasonHistoryInfo.pathPrefix + s;
                                });
                            }
                        }
                    }
                }

                for (DataListener listener : dataListeners) {
                    listener.onHistory(pkSeasonHistoryInfo, start > 1);
                }
            }

            @Override
            public void onError(long code, String msg) {
                // Rolls back only if this request is still the latest page. If page 3 fails while
                // historyPage is 3, the counter returns to 2 and the next load-more asks for 3
                // again. If a reload has already set it to 1, the stale failure leaves it alone. A
                // failed first page never changes it.
                if (start > 1 && historyPage == start) {
                    historyPage--;
                }
                for (DataListener listener : dataListeners) {
                    listener.onHistoryError(code, msg, start > 1);
                }
            }
        });
    }

    public void loadMoreActorHistory(long userId){
        actorHistoryPage++;
        fetchActorHistory(actorHistoryPage,userId);
    }

    public void reloadActorHistory(long userId) {
        actorHistoryPage =1;
        fetchActorHistory(actorHistoryPage,userId);
    }

    private void fetchActorHistory(int start, long userId){
        DebugLog.info(TAG,"getSeasonHistoryList start = "+start + " userId + " + userId);
        // Same paging as fetchHistory, ten items per page, limited to the given userId.
        ApiManager.getInstance().getMyRecentLadderMatch(start, 10, userId, new ApiCallback<PKSeasonActorHistoryInfo>() {
            @Override
            public void onSuccess(PKSeasonActorHistoryInfo seasonActorHistoryInfo) {
                List<PKSeasonActorHistoryItemBean> list = seasonActorHistoryInfo.list;
                if(list != null){
                    for (PKSeasonActorHistoryItemBean itemBean : list) {
                        // Every item receives the response-level portrait, gender and nickname, so
                        // all rows show the actor described by the response. The portrait is
                        // overwritten only when prefix and portrait are both non-empty; otherwise
                        // each item keeps its own.
                        if(!TextUtils.isEmpty(seasonActorHistoryInfo.pathPrefix) && !TextUtils.isEmpty(seasonActorHistoryInfo.portrait)){
                            itemBean.portrait = seasonActorHistoryInfo.pathPrefix + seasonActorHistoryInfo.portrait;
                        }
                        itemBean.gender = seasonActorHistoryInfo.gender;
                        itemBean.nickname = seasonActorHistoryInfo.nickname;
                    }
                }
                for (DataListener listener : dataListeners) {
                    listener.onActorHistory(seasonActorHistoryInfo,userId, start > 1);
                }
            }

            @Override
            public void onError(long code, String msg) {
                // Same rollback rule as the history list, applied to actorHistoryPage.
                if (start > 1 && actorHistoryPage == start) {
                    actorHistoryPage--;
                }
                for (DataListener listener : dataListeners) {
                    listener.onActorHistoryError(code, msg,userId, start > 1);
                }
            }
        });
    }


    /**
     * Listeners are removed but currentSeason is kept; responses still in flight after this find
     * an empty listener list.
     */
    public void clear(){
        dataListeners.clear();
        historyPage = 1;
        actorHistoryPage = 1;
    }
}
