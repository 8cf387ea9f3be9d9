/*
 * Silent user-card request for a room id and a user type, both held in final fields. buildUrl
 * passes them to RoomUrlBuilder.getUserCardUrl, and createResult hands the same userType to a new
 * StarRankParser, so the URL and the parser always see the same type.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.StarRankParser;

public class RoomUserTypeRequest extends TypeOneTask<StarRankParser> {
    private final long roomId;
    private final int userType;

    public RoomUserTypeRequest(Context context, long id, int type, ResultCallback2<StarRankParser> resultCallback2) {
        super(context, resultCallback2);
        roomId = id;
        userType = type;
    }

    /**
     * Compares class, base state, roomId and userType.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RoomUserTypeRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RoomUserTypeRequest that = (RoomUserTypeRequest) o;

        return roomId == that.roomId && userType == that.userType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only roomId is mixed into the hash. Two requests that differ only in userType share a
        // hash, which stays consistent with equals because equal requests still hash alike.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserCardUrl(roomId, userType);
    }

    @Override
    public StarRankParser createResult() {
        return new StarRankParser(userType);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005025;
    }
}
