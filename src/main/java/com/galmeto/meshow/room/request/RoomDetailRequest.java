/*
 * Requests by an int room id through RoomUrlBuilder.getUserCountUrl and reads the reply with a
 * RoomParser. The final room id is the only field, and it joins the base task's equals and
 * hashCode.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * It does not override isSilent, so that flag keeps the HttpTask default.
 */
public class RoomDetailRequest extends HttpTask<RoomParser> {

    private final int roomId;

    public RoomDetailRequest(int roomId, ResultCallback2<RoomParser> callback) {
        super(callback);
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RoomDetailRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        RoomDetailRequest other = (RoomDetailRequest) o;
        return roomId == other.roomId;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // The int id is added directly: base hash h with room id 7 gives 31h+7.
        hash = 31 * hash + roomId;
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserCountUrl(roomId);
    }

    @Override
    public RoomParser createResult() {
        return new RoomParser();
    }

    @Override
    public int getRequestId() {
        return 10002003;
    }
}
