/*
 * Extends the pager page contract with what the record popup calls on each page: the refresh gate,
 * game id, live insertion and tab type.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.meshow.room.UI.vert.mgr.hourRank.RankPage;

import java.util.List;

public interface MagicLampPage extends RankPage {

    void setLoading(boolean loading);
    void setGameId(String gameId);
    void insertNewData(List<MagicLampRewardGiftInfo> data);
    MagicLampRecordType getType();
}
