/*
 * Silent request that passes a page index and page size to RoomUrlBuilder.getFavListUrl and reads
 * the reply with a new NewsListParser, the callback's type. Both ints join the base task's state
 * in equals and hashCode, so a repeat of the same page with the same size compares equal.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;

public class IntPairQueryRequest extends TypeOneTask {

    int pageIndex;
    int pageSize;

    public IntPairQueryRequest(int pageIndex, int pageSize, ResultCallback2<NewsListParser> callback) {
        super(callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison: a subclass instance never matches.
        if (o == null || IntPairQueryRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        IntPairQueryRequest that = (IntPairQueryRequest) o;

        if (pageIndex != that.pageIndex) return false;
        return pageSize == that.pageSize;

    }

    @Override
    public JsonParser createResult() {
        return new NewsListParser();
    }

    @Override
    public int hashCode() {
        // pageIndex is folded in before pageSize with the 31 multiplier, so order matters: (0,10)
        // gives 961s+10 and (10,0) gives 961s+310 for base hash s.
        int result = super.hashCode();
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getFavListUrl(pageIndex, pageSize);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20000403;
    }
}
