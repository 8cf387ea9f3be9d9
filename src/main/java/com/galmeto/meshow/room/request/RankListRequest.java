package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * A star rank list of one rank type and slot, as rooms.
 */
public class RankListRequest extends TypeOneTask<RoomParser> {
    private final int rankType;
    private final int slotType;
    private final int count;

    public RankListRequest(Context context, ResultCallback2<RoomParser> callback, int rankType, int slotType, int count) {
        super(context, callback);
        this.rankType = rankType;
        this.slotType = slotType;
        this.count = count;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRankTypeUrl(rankType, slotType, count);
    }

    @Override
    public RoomParser createResult() {
        return new RoomParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10002004;
    }
}
