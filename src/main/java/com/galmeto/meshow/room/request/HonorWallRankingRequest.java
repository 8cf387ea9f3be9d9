/*
 * Fetches GetHonorWallRankingListBean data. The room id, type, user id and page size are stored at
 * construction and passed, in that order, to RoomUrlBuilder.getGiftSendUrl, and the parsed result
 * reaches the callback through a GenericParser.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.GetHonorWallRankingListBean;

public class HonorWallRankingRequest extends TypeOneTask<GenericParser<GetHonorWallRankingListBean>> {

    private long roomId;
    private int type;
    private long userId;
    private int pageSize;

    /**
     * The callback comes second, before the four values. The values are not checked here and are
     * only read when buildUrl runs.
     */
    public HonorWallRankingRequest(Context context, ResultCallback2<GenericParser<GetHonorWallRankingListBean>> callback, long roomId, int type, long userId, int pageSize) {
        super(context, callback);
        this.roomId = roomId;
        this.type = type;
        this.userId = userId;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getGiftSendUrl(roomId, type, userId, pageSize);
    }

    @Override
    public GenericParser<GetHonorWallRankingListBean> createResult() {
        // The empty anonymous subclass keeps GetHonorWallRankingListBean in its class signature
        // for reflection. A plain instance would lose it to erasure.
        return new GenericParser<GetHonorWallRankingListBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010207;
    }
}
