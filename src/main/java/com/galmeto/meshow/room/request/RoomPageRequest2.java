/*
 * Silent, paged treasure-list request for one room: buildUrl passes the room id, page index and
 * page size to RoomUrlBuilder.getTreasureUrl, and createResult returns a new TreasureListParser.
 * It does not override equals or hashCode, so requests built with the same arguments are compared
 * only by the base task's rules.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TreasureListParser;

public class RoomPageRequest2 extends TypeOneTask {
    private int roomId;
    private int pageIndex;
    private int pageSize;

    public RoomPageRequest2(Context ct, int id, int index, int size, ResultCallback2 resultCallback2) {
        super(ct, resultCallback2);

        roomId = id;
        pageIndex = index;
        pageSize = size;
    }

    @Override
    public JsonParser createResult() {
        return new TreasureListParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getTreasureUrl(roomId, pageIndex, pageSize);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 55010001;
    }
}
