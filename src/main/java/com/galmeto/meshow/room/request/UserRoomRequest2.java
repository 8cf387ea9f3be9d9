/*
 * Silent, user-paged room request keyed by a type and a long user id, parsed into a new
 * RoomParser, with one constructor that takes a Context and one that does not. buildUrl passes the
 * literal 10003004 to RoomUrlBuilder.getUserPagedUrl, the same value getRequestId returns, so the
 * two must be changed together.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserRoomRequest2 extends TypeOneTask<RoomParser> {

    private int type;
    private long userId;

    public UserRoomRequest2(Context ct, ResultCallback2<RoomParser> parser, int type, long id) {
        super(ct, parser);

        this.type = type;
        userId = id;
    }

    public UserRoomRequest2(ResultCallback2<RoomParser> parser, int type, long id) {
        super(parser);

        this.type = type;
        userId = id;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserPagedUrl(10003004, userId, type);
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
        return 10003004;
    }
}
