/*
 * HourRankPanel subclass that creates the this-hour actor and user pages, each built with the
 * context and listener fields held by the superclass, and titles the panel with the this-hour
 * string resource.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class ThisHourRankPageFactory extends HourRankPanel {

    public ThisHourRankPageFactory(Context context, HourRankBoardPage.RankBoardCallback callback) {
        super(context, callback);
    }

    @Override
    protected HourRankBoardPage createActorPage() {
        return new HourRankBoardPage(context, HourRankBoardPage.RankType.thisHourActor, listener);
    }

    @Override
    protected HourRankBoardPage createUserPage() {
        return new HourRankBoardPage(context, HourRankBoardPage.RankType.thisHourUser, listener);
    }

    @Override
    public String getTitle() {
        return AppUtils.getStringRes(R.string.kk_this_hour);
    }
}
