/*
 * Silent, paged request for one user's lucky list, keyed by a long user id and a page number.
 * buildUrl passes both to RoomUrlBuilder.getLuckyUrl, and createResult returns a new
 * TagCodeParser. equals and hashCode cover the same two values plus the base state.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserSpaceRequest extends TypeOneTask<TagCodeParser> {

    private int pageNum;
    private long userId;

    public UserSpaceRequest(Context ct, long uid, int page) {
        // Only the Context goes to the base constructor; no result callback is supplied here.
        super(ct);
        userId = uid;
        pageNum = page;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses getClass(), so an instance of a subclass can match another instance of that
        // same subclass.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserSpaceRequest that = (UserSpaceRequest) o;

        if (pageNum != that.pageNum) return false;
        return userId == that.userId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + pageNum;
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getLuckyUrl(userId, pageNum);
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
        return 10005046;
    }

}
