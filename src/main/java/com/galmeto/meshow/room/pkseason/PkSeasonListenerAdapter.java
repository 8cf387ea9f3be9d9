/*
 * Gives empty bodies for five of the PKSeasonDataModel.DataListener callbacks, so a subclass
 * overrides only the ones it needs. onActorRank is left out here, and the class is abstract.
 */
package com.galmeto.meshow.room.pkseason;

import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonHistoryInfo;

public abstract class PkSeasonListenerAdapter implements PKSeasonDataModel.DataListener {
    @Override
    public void onCurrentSeason(CurrentSeasonInfo currentSeasonInfo) {
    }

    @Override
    public void onHistory(PKSeasonHistoryInfo pkSeasonHistoryInfo, boolean isMore) {

    }

    @Override
    public void onHistoryError(long roomId, String errorMsg, boolean log) {

    }

    @Override
    public void onActorHistory(PKSeasonActorHistoryInfo pkSeasonActorHistoryInfo, long userId, boolean isMore) {

    }

    @Override
    public void onActorHistoryError(long userId, String errorMsg, long errorCode, boolean log) {

    }
}
