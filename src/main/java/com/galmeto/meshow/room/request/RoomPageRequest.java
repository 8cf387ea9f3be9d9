/*
 * Requests NewsListParser data for a room: room id, sort type and page size go to
 * RoomUrlBuilder.getGroupListUrl with a fixed 2 as the fourth argument. It defines no equals or
 * hashCode of its own.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;

public class RoomPageRequest extends TypeOneTask<NewsListParser> {
    private long roomId;

    private int sortType;

    private int pageSize;

    /**
     * The callback comes last here, after the three values, which are stored without checks.
     */
    public RoomPageRequest(Context context, long roomId, int sortType, int pageSize, ResultCallback2<NewsListParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.sortType = sortType;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getGroupListUrl(roomId, sortType, pageSize, 2);
    }

    @Override
    public NewsListParser createResult() {
        return new NewsListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51011924;
    }
}
