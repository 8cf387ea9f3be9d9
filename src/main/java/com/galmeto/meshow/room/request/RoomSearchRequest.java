/*
 * Silent, paged category-list request keyed by a type, a StreamSource filter, a page index and a
 * page size, built without a Context. buildUrl calls RoomUrlBuilder.getCataListUrl with a fixed
 * true as the last argument, and createResult returns a new RoomParser. equals and hashCode cover
 * the same four values on top of the base state.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.StreamInfo.StreamSource;

public class RoomSearchRequest extends TypeOneTask<RoomParser> {

    private int type;
    private StreamSource filter;
    private int pageIndex;
    private int pageSize;

    public RoomSearchRequest(ResultCallback2<RoomParser> parser, int type, StreamSource source, int index, int size) {
        super(parser);
        this.type = type;
        filter = source;
        pageIndex = index;
        pageSize = size;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getCataListUrl(type, pageIndex, pageSize, filter, true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RoomSearchRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RoomSearchRequest sr = (RoomSearchRequest) o;

        if (pageIndex != sr.pageIndex) return false;
        if (pageSize != sr.pageSize) return false;
        if (type != sr.type) return false;
        // The filter is compared by reference, so only the same StreamSource instance matches;
        // hashCode uses filter.hashCode(), which agrees with that.
        return filter == sr.filter;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        result = 31 * result + type;
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        return result;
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
        // This is the same id that RoomFilterRequest returns, although the two build different
        // URLs.
        return 20010302;
    }
}
