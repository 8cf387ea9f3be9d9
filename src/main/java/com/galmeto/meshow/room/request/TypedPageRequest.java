/*
 * Silent, paged topic-news request that comes in two modes, chosen through the static factories
 * createDefault and createAlt because the constructor is private. The mode, page index and page
 * size go to RoomUrlBuilder.getNewsTypeListUrl, and each createResult call returns a new
 * TopicNewsParser. equals and hashCode cover mode, index and size plus the base state.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TopicNewsParser;

public class TypedPageRequest extends TypeOneTask {
    /**
     * The factories read these static values at call time, and the value read is then fixed per
     * instance in the final mode4 field.
     */
    static int defaultMode = 0;
    static int altMode = 1;
    private final int mode4;
    int pageIndex;
    int pageSize;

    /**
     * Built without a Context; callers must go through a factory, which passes one of the two
     * static mode values.
     */
    private TypedPageRequest(int type, int index, int size, ResultCallback2<TopicNewsParser> resultCallback2) {
        super(resultCallback2);

        mode4 = type;
        pageIndex = index;
        pageSize = size;
    }

    public static TypedPageRequest createDefault(int index, int size, ResultCallback2<TopicNewsParser> resultCallback2) {
        return new TypedPageRequest(defaultMode, index, size, resultCallback2);
    }

    public static TypedPageRequest createAlt(int index, int size, ResultCallback2<TopicNewsParser> resultCallback2) {
        return new TypedPageRequest(altMode, index, size, resultCallback2);
    }


    /**
     * Compares class, base state, mode4, pageIndex and pageSize.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TypedPageRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TypedPageRequest pr = (TypedPageRequest) o;

        if (mode4 != pr.mode4) return false;

        if (pageIndex != pr.pageIndex) return false;
        return pageSize == pr.pageSize;
    }

    @Override
    public JsonParser createResult() {
        return new TopicNewsParser();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mode4;
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        return result;
    }

    @Override
    public String buildUrl() {
        // The builder takes index and size first and the mode last.
        return RoomUrlBuilder.getNewsTypeListUrl(pageIndex, pageSize, mode4);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006022;
    }
}
