/*
 * Hosts one leaderboard tab by pairing a PKSeasonRankModel with a PKSeasonRankView through
 * AbstractTaskPage. Refresh and load-more requests from the view arrive through a RankLoadListener
 * and become model calls. The model's ModelCallback results are handed back to the view. A
 * negative seasonId means no season is chosen, so the model is called without a season argument.
 * Both bridges are built lazily and cached, so repeated calls hand out the same instances.
 */
package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.struct.PKSeasonRankInfo;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.goldtask.AbstractTaskPage;
import com.galmeto.meshow.room.R;

/**
 *@description :排行榜分页
 */
public class PKSeasonRankPage extends AbstractTaskPage<PKSeasonRankModel, PKSeasonRankView> {
    private static final String TAG = "r2";
    private PKSeasonRankModel.ModelCallback modelCallback;
    private PKSeasonRankView.RankLoadListener viewListener;
    private PKSeasonRankType rankType = PKSeasonRankType.TYPY_TALENTS;
    /**
     * -1 until setSeasonId is called; any value below zero is treated as no season.
     */
    private long seasonId = -1;

    public enum PKSeasonRankType{
        TYPY_TALENTS,TYPY_USERS;
    }

    public PKSeasonRankPage(Context context, PKSeasonRankType type) {
        super(context);
        rankType = type;
    }

    private PKSeasonRankModel.ModelCallback getModelCallback(){
        if(null == modelCallback){
            modelCallback = new PKSeasonRankModel.ModelCallback() {
                @Override
                public void onData(PKSeasonRankType rankType, PKSeasonRankInfo rankInfo, boolean loadMore) {
                    DebugLog.info(TAG,"modelCallback onGetData rankType = "+rankType+" pkSeasonRankInfo = "+rankInfo+" isMore = "+loadMore);
                    // Results are dropped while the view has not been created yet.
                    ObjectUtils.ifNotEmpty(pageContent,s -> {
                        s.onGetData(rankInfo,loadMore);
                    });
                }

                @Override
                public void onError(long code,String msg,boolean loadMore) {
                    DebugLog.info(TAG,"modelCallback onError code = "+code+" isMore = "+loadMore);
                    ObjectUtils.ifNotEmpty(pageContent,s -> {
                        s.onError(code,msg,loadMore);
                    });
                }
            };
        }
        return modelCallback;
    }

    private PKSeasonRankView.RankLoadListener getViewListener(){
        if(null == viewListener){
            viewListener = new PKSeasonRankView.RankLoadListener() {
                @Override
                public void refresh() {
                    // The model is looked up on each request, so a request made before
                    // createDataModel has run does nothing.
                    ObjectUtils.ifNotEmpty(dataModel,q -> {
                        if(seasonId < 0){
                            q.refreshData(rankType);
                        }else{
                            q.refreshData(rankType,seasonId);
                        }
                    });
                }

                @Override
                public void loadMore() {
                    ObjectUtils.ifNotEmpty(dataModel,q -> {
                        if(seasonId < 0){
                            q.loadMore(rankType);
                        }else{
                            q.loadMore(rankType,seasonId);
                        }
                    });
                }
            };
        }
        return viewListener;
    }

    @Override
    public void pause() {
        DebugLog.warn(TAG, "PKSeasonTopRankPage---onPageSelected");
        refresh();
    }

    @Override
    public void reload() {
        DebugLog.info(TAG, "onRefresh  mSeasonId = " + seasonId);
        // Calls dataModel directly, so createDataModel must have run before reload.
        if (seasonId < 0) {
            dataModel.refreshData(rankType);
        } else {
            dataModel.refreshData(rankType, seasonId);
        }
    }

    @Override
    protected PKSeasonRankModel createDataModel() {
        // Created once; later calls return the existing model, which keeps the callback from
        // getModelCallback.
        if (dataModel == null) {
            dataModel = new PKSeasonRankModel(getModelCallback());
        }
        return dataModel;
    }

    public void setSeasonId(long seasonId) {
        this.seasonId = seasonId;
        // If the view does not exist yet, createContent pushes the stored id when it builds the
        // view, so setSeasonId may be called before or after that.
        if (pageContent != null) {
            pageContent.setSeasonId(seasonId);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_pk_season_rank_layout, null);
    }

    @Override
    protected PKSeasonRankView createContent(View resView) {
        if (pageContent == null) {
            pageContent = new PKSeasonRankView(context, resView, rankType ,getViewListener());
            pageContent.setSeasonId(seasonId);
        }
        return pageContent;
    }
}
