package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * The rank of rooms for one user and slot (the date room rank).
 */
public class RoomRankRequest extends TypeOneTask<RoomParser> {
    private final long targetId;
    private final int slotType;

    public RoomRankRequest(Context context, long targetId, int slotType, ResultCallback2<RoomParser> callback) {
        super(context, callback);
        this.targetId = targetId;
        this.slotType = slotType;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getSlotUrl(targetId, slotType);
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
        return 10003013;
    }
}
