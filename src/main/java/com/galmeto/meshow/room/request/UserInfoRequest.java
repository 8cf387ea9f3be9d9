/*
 * Requests by a long user id through RoomUrlBuilder.getRoomNoticeUrl and reads the reply with a
 * RoomDetailParser. The id joins the base task's equals and hashCode. The class extends the raw
 * HttpTask, so createResult is typed only as JsonParser.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.RoomDetailParser;

public class UserInfoRequest extends HttpTask {

    /**
     * The field is package-private and not final, so code in this package can change it. That
     * changes the URL and the hash, even for a request already stored in a hash-based collection.
     */
    long userId;

    public UserInfoRequest(Context context, long userId, ResultCallback2<RoomDetailParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserInfoRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        UserInfoRequest other = (UserInfoRequest) o;
        return userId == other.userId;
    }

    @Override
    public JsonParser createResult() {
        return new RoomDetailParser();
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Folds the long the same way as Long.hashCode: 4294967298 hashes to 3, because its high
        // half 1 XORed into it leaves low bits 3.
        hash = 31 * hash + (int) (userId ^ (userId >>> 32));
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomNoticeUrl(userId);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001013;
    }
}
