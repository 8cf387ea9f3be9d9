/*
 * Silent request for one page of the user list for a user ID, with the page set by pageIndex and
 * pageSize. A RoomParser parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetPageStatReq extends TypeOneTask<RoomParser> {
    private long userId;
    private int pageIndex;
    private int pageSize;

    /**
     * The two constructors differ only in whether a Context is passed to the superclass. Both set
     * the fields the same way.
     */
    public GetPageStatReq(ResultCallback2<RoomParser> callback,
                          long userId, int pageIndex, int pageSize) {
        super(callback);
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public GetPageStatReq(Context context, ResultCallback2<RoomParser> callback,
                          long userId, int pageIndex, int pageSize) {
        super(context,callback);
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        // The values go to getUserListUrl in field order: userId 5, pageIndex 2 and pageSize 20
        // give getUserListUrl(5, 2, 20). Nothing here checks that the index or size is positive.
        return UrlBuilder.getUserListUrl(userId,pageIndex,pageSize);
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
        return 20031010;
    }
}
