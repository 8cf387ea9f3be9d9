/*
 * Requests data for one user id. The final userId goes to RoomUrlBuilder.getUserAlbumUrl, and a
 * LuckIdParser parses the reply for the callback. equals and hashCode cover the base state plus
 * the id under an exact class match, so requests for the same user with equal base state behave as
 * the same map key.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;

public class UserIdRequest2 extends TypeOneTask<LuckIdParser> {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The class literal test rejects null and subclasses before the cast below.
        if (obj == null || UserIdRequest2.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        UserIdRequest2 that = (UserIdRequest2) obj;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: base hash 2 and userId 100 give 2*31 + 100 = 162, since the high half of 100 is
        // zero.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    /**
     * Final, so the hash stays fixed once the request is constructed.
     */
    private final long userId;

    public UserIdRequest2(Context context, long userId, ResultCallback2<LuckIdParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserAlbumUrl(userId);
    }

    @Override
    public LuckIdParser createResult() {
        return new LuckIdParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005052;
    }
}
