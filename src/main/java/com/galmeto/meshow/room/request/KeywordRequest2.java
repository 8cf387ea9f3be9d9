/*
 * Builds a request from a single keyword string with no Context. buildUrl passes the keyword to
 * RoomUrlBuilder.getUsersInfoUrl, and a RoomParser parses the reply. Equality and hashing cover
 * the base task state plus the keyword, with null treated as a value of its own.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class KeywordRequest2 extends HttpTask<RoomParser> {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The class literal check rejects null and every subclass.
        if (obj == null || KeywordRequest2.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        KeywordRequest2 that = (KeywordRequest2) obj;

        // Two null keywords are equal; a null keyword and a non-null keyword are not.
        return keyword != null ? keyword.equals(that.keyword) : that.keyword == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null keyword contributes 0, which keeps hashCode consistent with equals treating two
        // nulls as equal.
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        return result;
    }

    private String keyword;

    /**
     * The name argument is stored as the keyword without a null check.
     */
    public KeywordRequest2(String name, ResultCallback2<RoomParser> callback) {
        super(callback);
        this.keyword = name;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUsersInfoUrl(keyword);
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
        return 10002033;
    }
}
