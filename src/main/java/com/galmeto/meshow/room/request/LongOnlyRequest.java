/*
 * Silent request that passes userId to RoomUrlBuilder.getRoomLimitUrl and reads the reply with a
 * new CharmRankParser, the type the callback expects.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.CharmRankParser;

public class LongOnlyRequest extends TypeOneTask<CharmRankParser> {
    public LongOnlyRequest(ResultCallback2<CharmRankParser> callback, long userId) {
        super(callback);
        this.userId = userId;
    }

    /**
     * Set only by the constructor; buildUrl reads it each time the URL is built.
     */
    private long userId;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomLimitUrl(userId);
    }


    @Override
    public CharmRankParser createResult() {
        return new CharmRankParser();
    }


    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001032;
    }
}
