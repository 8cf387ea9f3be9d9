package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * One page of recommended rooms (start offset and count), the list a room swipe moves through.
 */
public class RecommendRoomsRequest extends TypeOneTask<RoomParser> {
    private final int start;
    private final int count;

    public RecommendRoomsRequest(ResultCallback2<RoomParser> callback, int start, int count) {
        super(callback);
        this.start = start;
        this.count = count;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomListUrl(start, count);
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
        return 55000001;
    }
}
