/*
 * Silent request for one page of a room's records: buildUrl passes roomId and pageIndex to
 * RoomUrlBuilder.getRecentMsgUrl, and each call to createResult supplies a fresh GenericParser
 * typed to CommitRecordList for the callback.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.struct.CommitRecordList;

public class CommitRecordRequest extends TypeOneTask<GenericParser<CommitRecordList>> {
    private long roomId;
    private int pageIndex;

    public CommitRecordRequest(Context context, ResultCallback2<GenericParser<CommitRecordList>> callback, long roomId, int pageIndex) {
        super(context, callback);
        this.roomId = roomId;
        this.pageIndex = pageIndex;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRecentMsgUrl(roomId, pageIndex);
    }

    @Override
    public GenericParser<CommitRecordList> createResult() {
        // The empty anonymous body makes a subclass, so CommitRecordList stays recorded in its
        // generic superclass, where reflection can read it.
        return new GenericParser<CommitRecordList>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20000009;
    }
}
