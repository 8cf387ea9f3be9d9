/*
 * Requests by a long user id through RoomUrlBuilder.getRoomUserInfoUrl and reads the reply with a
 * new RoomNewsParser. It defines no equals or hashCode, so request identity comes from the base
 * TypeOneTask alone.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.RoomNewsParser;

public class UserRoomRequest extends TypeOneTask<RoomNewsParser> {

    private long userId;

    public UserRoomRequest(Context context, long userId, ResultCallback2<RoomNewsParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomUserInfoUrl(userId);
    }

    @Override
    public RoomNewsParser createResult() {
        return new RoomNewsParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001014;
    }
}
