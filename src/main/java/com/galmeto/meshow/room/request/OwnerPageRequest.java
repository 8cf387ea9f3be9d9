/*
 * Fetches one page of news comments for an owner. The constructor stores ownerId, pageNo and
 * pageSize, buildUrl passes them to RoomUrlBuilder.getNewsCommentListUrl, and createResult
 * supplies a NewsCommentListParser for the callback. Requests for different pages are unequal,
 * because equals and hashCode cover all three fields along with the base task state.
 * getExcludedCodes gives the base task a short list of result codes.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;

public class OwnerPageRequest extends TypeOneTask {

    public OwnerPageRequest(Context context, long ownerId, int pageNo, int pageSize, ResultCallback2<NewsCommentListParser> callback) {
        super(context, callback);
        this.ownerId = ownerId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class match, so subclasses never compare equal.
        if (obj == null || !(getClass() == obj.getClass())) return false;
        if (!super.equals(obj)) return false;

        OwnerPageRequest that = (OwnerPageRequest) obj;

        if (ownerId != that.ownerId) return false;
        if (pageNo != that.pageNo) return false;
        return pageSize == that.pageSize;
    }

    @Override
    public JsonParser createResult() {
        return new NewsCommentListParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: with base hash 0, ownerId 7, page 1 and size 20, the steps give 7, then
        // 7*31+1=218, then 218*31+20=6778.
        result = 31 * result + (int) (ownerId ^ (ownerId >>> 32));
        result = 31 * result + pageNo;
        result = 31 * result + pageSize;
        return result;
    }

    /**
     * This field, pageNo and pageSize are package-private and non-final, so same-package code can
     * alter them before buildUrl reads them.
     */
    long ownerId;

    int pageNo;

    int pageSize;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsCommentListUrl(ownerId, pageNo, pageSize);
    }

    @Override
    public long[] getExcludedCodes() {
        // Built fresh on every call, holding 0 plus one fixed code.
        return new long[]{0, 6070005};
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006007;
    }
}
