/*
 * Silent, paged request for an area list filtered by a type and a category. The page position and
 * size go straight to RoomUrlBuilder.getAreaListUrl, and each createResult call returns a new
 * CountListParser. Equality and hashing use all four values on top of the base state.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.CountListParser;

public class CountListRequest extends TypeOneTask<CountListParser> {
    int type;
    int category;
    private int pageIndex;
    private int pageSize;

    /**
     * Watch the argument order: type and category come after the callback, with index and size
     * last, while the fields are assigned by name.
     */
    public CountListRequest(Context ct, ResultCallback2<CountListParser> parser, int type, int category, int index, int size) {
        super(ct, parser);
        pageIndex = index;
        pageSize = size;
        this.type = type;
        this.category = category;
    }

    /**
     * Compares class, base state, pageIndex, pageSize, type and category.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check is against the class literal, so the other object must be exactly a
        // CountListRequest and not a subclass.
        if (o == null || CountListRequest.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CountListRequest cr = (CountListRequest) o;

        if (pageIndex != cr.pageIndex) return false;
        if (pageSize != cr.pageSize) return false;
        return type == cr.type && category == cr.category;

    }

    @Override
    public int hashCode() {
        // Hash built from base hash, pageIndex, pageSize, type and category, each step multiplied by 31.
        int result = super.hashCode();
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        result = 31 * result + type;
        result = 31 * result + category;
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getAreaListUrl(type, category, pageIndex, pageSize);
    }

    @Override
    public CountListParser createResult() {
        return new CountListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10002037;
    }
}
