package com.galmeto.meshow.room.net.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.UserGuardListParser;

/**
 * The guards of a room's actor.
 */
public class GuardListRequest extends TypeOneTask<UserGuardListParser> {
    private final long roomId;

    public GuardListRequest(Context context, long roomId, ResultCallback2<UserGuardListParser> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getActorGuardUrl(roomId);
    }

    @Override
    public UserGuardListParser createResult() {
        return new UserGuardListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20031003;
    }
}
