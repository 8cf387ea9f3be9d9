/*
 * Sends a request keyed by one session id, with no callback. buildUrl passes the id to
 * RoomUrlBuilder.getCommentLikeUrl, and a TagCodeParser parses the reply. Equality covers the base
 * state and the id, under an exact class match.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class SessionIdRequest extends TypeOneTask {

    public SessionIdRequest(Context context, long sessionId) {
        // Only the Context goes to the base class; no result callback is registered here.
        super(context);
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !(getClass() == obj.getClass())) return false;
        if (!super.equals(obj)) return false;

        SessionIdRequest that = (SessionIdRequest) obj;

        return sessionId == that.sessionId;
    }

    @Override
    public JsonParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: sessionId -1 has both halves all ones, so the XOR yields 0 in the low 32 bits
        // and -1 adds 0, the same as id 0, while equals still tells them apart.
        result = 31 * result + (int) (sessionId ^ (sessionId >>> 32));
        return result;
    }

    /**
     * Package-private, so same-package code can set it before the URL is built.
     */
    long sessionId;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getCommentLikeUrl(sessionId);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006006;
    }
}
