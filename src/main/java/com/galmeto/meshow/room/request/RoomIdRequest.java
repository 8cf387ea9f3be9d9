/*
 * Requests data for one room id. The final roomId is passed to RoomUrlBuilder.getUserTokenInfoUrl,
 * and a TicketListParser parses the reply for the callback. Equality needs the exact same class,
 * equal base state and the same roomId, and hashCode mixes in the same id.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TicketListParser;

public class RoomIdRequest extends TypeOneTask<TicketListParser> {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The class literal comparison rejects null and subclasses before the cast.
        if (obj == null || RoomIdRequest.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        RoomIdRequest that = (RoomIdRequest) obj;

        return roomId == that.roomId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: roomId 0x1_0000_0003 has low half 3 and high half 1, so 3 ^ 1 = 2 is added
        // after the base hash is multiplied by 31.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    /**
     * Final, so the values equals and hashCode depend on cannot change after construction.
     */
    private final long roomId;

    public RoomIdRequest(Context context, long roomId, ResultCallback2<TicketListParser> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserTokenInfoUrl(roomId);
    }

    @Override
    public TicketListParser createResult() {
        return new TicketListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005037;
    }
}
