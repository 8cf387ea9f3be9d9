/*
 * Sends a boxed Long user id through RoomUrlBuilder.getUserAlbumDeleteUrl and reads the reply with
 * a TagCodeParser. The id joins the base task's equality and hashing, and both handle a null id.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserIdRequest extends TypeOneTask<TagCodeParser> {

    /**
     * The field is boxed and final, so it may be null and cannot be reassigned after construction.
     */
    private final Long userId;

    public UserIdRequest(Context context, Long userId, ResultCallback2<TagCodeParser> callback) {
        super(context, callback);
        this.userId = userId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserIdRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        UserIdRequest other = (UserIdRequest) o;
        // Uses Long.equals, so the value decides and not the reference; == on Long objects could
        // fail outside the small cached range. Two nulls are equal.
        return userId != null ? userId.equals(other.userId) : other.userId == null;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Long.hashCode mixes both 32-bit halves. A null id adds 0, which matches equals.
        hash = 31 * hash + (userId != null ? userId.hashCode() : 0);
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserAlbumDeleteUrl(userId);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005033;
    }
}
