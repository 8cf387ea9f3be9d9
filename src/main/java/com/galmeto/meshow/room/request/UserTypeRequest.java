/*
 * Silent, user-paged room request on HttpTask, keyed by a long user id and a type and parsed into
 * a new RoomParser. buildUrl feeds getRequestId into RoomUrlBuilder.getUserPagedUrl, so the id and
 * the URL change together. equals and hashCode cover the user id and the type plus the base state.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserTypeRequest extends HttpTask<RoomParser> {

    private int type;
    private long userId;

    public UserTypeRequest(long id, int type, ResultCallback2<RoomParser> parser) {
        super(parser);

        this.type = type;
        userId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserTypeRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserTypeRequest ur = (UserTypeRequest) o;

        if (userId != ur.userId) return false;
        return type == ur.type;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + type;
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserPagedUrl(getRequestId(), userId, type);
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
        // UserRoomTypeRequest uses this same value, so for an equal user id and type both make an
        // identical getUserPagedUrl call.
        return 10003003;
    }
}
