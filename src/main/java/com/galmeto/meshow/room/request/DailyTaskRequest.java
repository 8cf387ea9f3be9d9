package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * The actor's daily task of a room, shown in the room's top bar.
 */
public class DailyTaskRequest extends TypeOneTask<GenericParser<ActorDailyTaskInfoBean>> {
    private final long roomId;

    public DailyTaskRequest(Context context, ResultCallback2<GenericParser<ActorDailyTaskInfoBean>> callback, long roomId) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomTaskUrl(roomId);
    }

    @Override
    public GenericParser<ActorDailyTaskInfoBean> createResult() {
        return new GenericParser<ActorDailyTaskInfoBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51052202;
    }
}
