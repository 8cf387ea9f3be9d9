/*
 * Sends one user id through RoomUrlBuilder.getCommentDislikeUrl and reads the reply with an
 * AddPraiseParser. The only constructor takes a Context and no callback, and the user id joins
 * equals and hashCode.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;

public class RoomFollowRequest extends TypeOneTask {
    private long userId;
    public RoomFollowRequest(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass(), so subclass and parent instances never compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RoomFollowRequest that = (RoomFollowRequest) o;

        return userId == that.userId;

    }

    @Override
    public JsonParser createResult() {
        return new AddPraiseParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes both halves of the long the way Long.hashCode does. For example, 4294967298
        // (2^32+2) has high half 1, and 1 XOR 4294967298 = 4294967299, whose low 32 bits are 3.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getCommentDislikeUrl(userId);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006028;
    }
}
