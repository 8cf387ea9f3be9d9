/*
 * Silent, paged content-list request for one room, narrowed by a StreamSource filter and built
 * without a Context. buildUrl hands the room id, page index, page size and filter to
 * RoomUrlBuilder.getContentListUrl, and each createResult call returns a new RoomParser.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.StreamInfo.StreamSource;

public class RoomFilterPageRequest extends TypeOneTask<RoomParser> {

    private int roomId;
    private StreamSource filter;
    private int pageIndex;
    private int pageSize;

    /**
     * The source argument is stored as filter; the URL builder later receives the values in the
     * order id, index, size, filter.
     */
    public RoomFilterPageRequest(ResultCallback2<RoomParser> parser, int id, StreamSource source, int index, int size) {
        super(parser);
        roomId = id;
        pageIndex = index;
        pageSize = size;
        filter = source;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getContentListUrl(roomId, pageIndex, pageSize, filter);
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
        return 55000003;
    }
}
