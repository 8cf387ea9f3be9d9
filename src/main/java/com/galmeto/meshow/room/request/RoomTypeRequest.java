/*
 * Requests a page of rooms for an integer type, with no Context. buildUrl passes the type to
 * RoomUrlBuilder.getPageUrl, and a RoomParser reads the reply. Equality requires the exact class,
 * equal base state and the same type.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class RoomTypeRequest extends TypeOneTask<RoomParser> {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || RoomTypeRequest.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        RoomTypeRequest that = (RoomTypeRequest) obj;

        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The int is added directly, with no folding; base hash 10 and type 3 give 313.
        result = 31 * result + type;
        return result;
    }

    private int type;

    public RoomTypeRequest(int roomType, ResultCallback2<RoomParser> callback) {
        // Only the callback goes to TypeOneTask; no Context is supplied.
        super(callback);
        this.type = roomType;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getPageUrl(type);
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
        return 10003012;
    }
}
