/*
 * Silent, paged city-page search built on HttpTask rather than TypeOneTask, taking a keyword, a
 * StreamSource filter, a page index and a page size. buildUrl passes all four to
 * RoomUrlBuilder.getCityPageUrl, and createResult sizes the RoomListParser by pageSize. equals and
 * hashCode cover the same four values plus the base state.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomListParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.StreamInfo.StreamSource;

public class RoomFilterRequest extends HttpTask<RoomListParser> {
    String keyword;

    public RoomFilterRequest(ResultCallback2<RoomListParser> resultCallback2, String keyword, StreamSource filter, int pageIndex, int pageSize) {
        super(resultCallback2);

        this.filter = filter;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }

    /**
     * These fields have no initialisers, so declaring them below the constructor has no effect;
     * the constructor sets all three.
     */
    private StreamSource filter;
    private int pageIndex;
    private int pageSize;

    /**
     * Matches on base state, keyword, pageIndex, pageSize and the filter reference, so only the same
     * StreamSource instance compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RoomFilterRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RoomFilterRequest ff = (RoomFilterRequest) o;

        if (pageIndex != ff.pageIndex) return false;
        if (pageSize != ff.pageSize) return false;
        if (keyword != null ? !keyword.equals(ff.keyword) : ff.keyword != null) return false;
        return filter == ff.filter;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        // Hashing the filter agrees with the reference check in equals, because the same instance
        // always gives the same hash.
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getCityPageUrl(keyword, pageIndex, pageSize, filter);
    }

    @Override
    public RoomListParser createResult() {
        // The parser receives the same pageSize that went into the URL.
        return new RoomListParser(pageSize);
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
