/*
 * Silent request that passes roomId to RoomUrlBuilder.getMedalUrl and reads the reply with a new
 * UserMedalParser, matching the callback type; the id is fixed at construction and read on every
 * URL build.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.UserMedalParser;

public class LongSingleRequest extends TypeOneTask<UserMedalParser> {

    public LongSingleRequest(Context context, ResultCallback2<UserMedalParser> callback,long roomId) {
        super(context, callback);
        this.roomId = roomId;
    }

    /**
     * Only the constructor writes this.
     */
    private long roomId;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getMedalUrl(roomId);
    }

    @Override
    public UserMedalParser createResult() {
        return new UserMedalParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005065;
    }
}
