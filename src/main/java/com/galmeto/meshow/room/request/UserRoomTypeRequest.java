/*
 * Silent, user-paged room request for a type and a long user id, parsed into a new RoomParser. It
 * matches UserRoomRequest2 except for the literal 10003003, which buildUrl passes to
 * RoomUrlBuilder.getUserPagedUrl and getRequestId returns, so both places must stay in step.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserRoomTypeRequest extends TypeOneTask<RoomParser> {

    private int type;
    private long userId;

    public UserRoomTypeRequest(Context ct, ResultCallback2<RoomParser> parser, int type, long id) {
        super(ct, parser);

        this.type = type;
        userId = id;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserPagedUrl(10003003, userId, type);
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
        return 10003003;
    }
}
