/*
 * Fetches one page of a PK season leaderboard and reports it to a single ModelCallback. The rank
 * type selects the request: TYPY_TALENTS calls getActorRankList and TYPY_USERS calls
 * getUserContributionRankList. Each request asks for ten rows per page and passes the optional
 * season id through. refreshData resets the 1-based page counter, and loadMore advances it before
 * requesting; the callback's loadMore flag is true for every page after the first. onRefresh
 * resets the counter and drops the callback, after which responses are discarded.
 */
package com.galmeto.meshow.room.pkseason;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.struct.PKSeasonRankInfo;
import com.galmeto.kkcommon.struct.PKSeasonRankItemInfo;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.goldtask.GoldTaskRefreshBase;
import android.util.Log;

public class PKSeasonRankModel extends GoldTaskRefreshBase {

    private static final String TAG = "q2";

    public interface ModelCallback{
        /**
         * @param code     错误码
         * @param msg      错误信息
         * @param loadMore true: 表示是加载更多 false: 表示刷新
         */
        void onError(long code,String msg,boolean loadMore);

        /**
         * @param rankType   排行榜类型
         * @param rankInfo   排行榜信息
         * @param loadMore   true: 表示是加载更多 false: 表示刷新
         */
        void onData(PKSeasonRankPage.PKSeasonRankType rankType,PKSeasonRankInfo rankInfo ,boolean loadMore);
    }

    /**
     * Latest requested page; only a failure of that same page moves it back.
     */
    private int pageIndex = 1;
    private ModelCallback callback;

    public PKSeasonRankModel(ModelCallback callback){
        this.callback = callback;
    }

    /**
     * seasonId is optional: callers with no season pass none, which forwards an empty array to the
     * request.
     */
    public void loadMore(PKSeasonRankPage.PKSeasonRankType rankType,long ... seasonId ){
        Log.d(TAG,"loadMore rankType = "+rankType+" seasonId = "+seasonId);
        pageIndex++;
        requestData(rankType,pageIndex,seasonId);
    }


    public void refreshData(PKSeasonRankPage.PKSeasonRankType rankType,long ... seasonId ){
        Log.d(TAG,"refreshData rankType = "+rankType+" seasonId = "+seasonId);
        pageIndex = 1;
        requestData(rankType,pageIndex,seasonId);
    }

    /**
     * requestPage is captured by the anonymous callbacks, so each response is judged by the page
     * it asked for even if pageIndex has since changed.
     */
    private void requestData(PKSeasonRankPage.PKSeasonRankType rankType,int requestPage,long ... seasonId){
        Log.d(TAG,"requestData rankType = "+rankType+" seasonId = "+seasonId);
        switch (rankType){
            case TYPY_TALENTS:
                ApiManager.getInstance().getActorRankList(requestPage, 10, new ApiCallback<PKSeasonRankInfo>() {
                    @Override
                    public void onSuccess(PKSeasonRankInfo pkSeasonRankInfo) {
                        Log.d(TAG,"requestData getActorRankList onResult = "+pkSeasonRankInfo+" rankType = "+rankType+" seasonId = "+seasonId);
                        // The callback field is read when the response arrives, so a response
                        // after onRefresh finds it null and is dropped.
                        ObjectUtils.ifNotEmpty(callback, cb -> {
                            cb.onData(rankType, pkSeasonRankInfo, requestPage > 1);
                        });
                    }

                    @Override
                    public void onError(long code, String msg) {
                        Log.d(TAG,"requestData getActorRankList onError code = "+code);
                        // Example: a loadMore to page 4 fails while pageIndex is still 4, so the
                        // counter drops to 3 and the next loadMore asks for page 4 again. A late
                        // failure arriving after refreshData has reset the counter to 1 is
                        // ignored.
                        if (requestPage > 1 && requestPage == PKSeasonRankModel.this.pageIndex) PKSeasonRankModel.this.pageIndex--;
                        ObjectUtils.ifNotEmpty(callback, cb -> {
                            cb.onError(code, msg, requestPage > 1);
                        });
                    }
                },seasonId);
                break;
            case TYPY_USERS:
                ApiManager.getInstance().getUserContributionRankList(requestPage, 10, new ApiCallback<PKSeasonRankInfo>() {
                    @Override
                    public void onSuccess(PKSeasonRankInfo pkSeasonUserRankInfo) {
                        Log.d(TAG,"requestData getUserContributionRankList onResult = "+pkSeasonUserRankInfo+" rankType = "+rankType+" seasonId = "+seasonId);
                        // The response-level giveReward value is copied onto every row because the
                        // adapter reads it per item to choose the reward label and colour. Null or
                        // empty lists are passed on untouched.
                        if(pkSeasonUserRankInfo != null && pkSeasonUserRankInfo.list != null && pkSeasonUserRankInfo.list.size() > 0){
                            for (PKSeasonRankItemInfo itemBean : pkSeasonUserRankInfo.list) {
                                itemBean.giveReward = pkSeasonUserRankInfo.giveReward;
                            }
                        }
                        ObjectUtils.ifNotEmpty(callback,cb -> {
                            cb.onData(rankType, pkSeasonUserRankInfo, requestPage > 1 );
                        });
                    }

                    @Override
                        public void onError(long code ,String msg ){
                            Log.d(TAG,"requestData getUserContributionRankList onError code = "+code);
                            // Same rollback rule as the talents branch.
                            if (requestPage > 1 && requestPage == PKSeasonRankModel.this.pageIndex) PKSeasonRankModel.this.pageIndex--;
                            ObjectUtils.ifNotEmpty(callback,cb -> {
                                cb.onError( code,msg, requestPage > 1 );
                            });
                        }
                },seasonId);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        Log.d(TAG,"release");
        // Resets paging and detaches the callback; later refreshData or loadMore calls still send
        // requests, but their results go nowhere.
        pageIndex = 1;
        callback = null;
    }
}
