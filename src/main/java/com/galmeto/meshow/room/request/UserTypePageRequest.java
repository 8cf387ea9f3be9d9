/*
 * Requests RoomListParser data for a user: user id, type, page index and page size are passed in
 * that order to RoomUrlBuilder.getCityNewsUrl. Two constructors, one with a Context and one
 * without, set the same four fields. All four join the base task's equals and hashCode, so
 * requests that differ in any of them are never equal.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

public class UserTypePageRequest extends TypeOneTask<RoomListParser> {

    private long userId;
    private int type;
    private int pageIndex;
    private int pageSize;

    public UserTypePageRequest(Context context, ResultCallback2<RoomListParser> callback, long userId, int type, int pageIndex, int pageSize) {
        super(context, callback);
        this.userId = userId;
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so subclass instances never equal this one.
        if (o == null || UserTypePageRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        UserTypePageRequest other = (UserTypePageRequest) o;
        if (userId != other.userId) return false;
        if (type != other.type) return false;
        if (pageIndex != other.pageIndex) return false;
        return pageSize == other.pageSize;
    }

    @Override
    public int hashCode() {
        // Each step is 31*hash+field and wraps on int overflow. For base hash h, an id that folds
        // to 3, type 1, page 0 and size 20, the result is 923521h+90354.
        int hash = super.hashCode();
        // The long id is folded as in Long.hashCode: 4294967298 becomes 3 before the three ints
        // are mixed in.
        hash = 31 * hash + (int) (userId ^ (userId >>> 32));
        hash = 31 * hash + type;
        hash = 31 * hash + pageIndex;
        hash = 31 * hash + pageSize;
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getCityNewsUrl(userId, type, pageIndex, pageSize);
    }

    @Override
    public RoomListParser createResult() {
        return new RoomListParser();
    }

    /**
     * Same as the Context constructor, but it calls the callback-only base constructor and takes
     * the callback first.
     */
    public UserTypePageRequest(ResultCallback2<RoomListParser> callback, long userId, int type, int pageIndex, int pageSize) {
        super(callback);
        this.userId = userId;
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20010302;
    }
}
