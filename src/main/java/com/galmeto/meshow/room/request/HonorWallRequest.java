/*
 * Pages through GetHonorWallListV2 data by type, page index and page size, which
 * RoomUrlBuilder.getSlotListUrl builds into a URL. The three values also join the base task's
 * equals and hashCode, so requests that differ in type or page are never equal.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.GetHonorWallListV2;

public class HonorWallRequest extends TypeOneTask<GenericParser<GetHonorWallListV2>> {

    private int type;
    private int pageIndex;
    private int pageSize;

    public HonorWallRequest(Context context, ResultCallback2<GenericParser<GetHonorWallListV2>> callback, int type, int pageIndex, int pageSize) {
        super(context, callback);
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so subclass instances never compare equal.
        if (o == null || HonorWallRequest.class != o.getClass())
            return false;
        if (!super.equals(o)) return false;
        HonorWallRequest other = (HonorWallRequest) o;
        if (type != other.type) return false;
        if (pageIndex != other.pageIndex) return false;
        return pageSize == other.pageSize;
    }

    @Override
    public int hashCode() {
        // For base hash h, type 1, page index 2 and page size 20, this gives ((31h+1)*31+2)*31+20
        // = 29791h+1043. Int overflow wraps.
        int hash = super.hashCode();
        hash = 31 * hash + type;
        hash = 31 * hash + pageIndex;
        hash = 31 * hash + pageSize;
        return hash;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getSlotListUrl(type, pageIndex, pageSize);
    }

    @Override
    public GenericParser<GetHonorWallListV2> createResult() {
        // The empty anonymous subclass keeps GetHonorWallListV2 readable from the class signature
        // instead of erasing it.
        return new GenericParser<GetHonorWallListV2>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010211;
    }
}
