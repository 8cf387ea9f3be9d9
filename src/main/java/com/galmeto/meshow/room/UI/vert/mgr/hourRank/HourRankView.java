/*
 * Callbacks the presenter invokes with successful server results. Each receives one response
 * object, and showHourRankInfo also receives the rank type that was requested.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import com.galmeto.kkcommon.okhttp.bean.HourRankConfigBean;
import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.okhttp.bean.PraiseResult;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.ui.MvpView;

public interface HourRankView extends MvpView {
     void showConfig(HourRankConfigBean config);

     void showPraiseResult(PraiseResult praiseResult);

     void showHourRankInfo(HourRankBoardPage.RankType type, HourRankInfo hourRankInfo);

     void showTopOne(TopOneInfo topOneInfo);

}
