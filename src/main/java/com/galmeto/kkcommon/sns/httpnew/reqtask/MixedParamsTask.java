/*
 * Requests one page of a user's follow list via getPagedFollowUrl and parses it with RoomParser;
 * the constructor sets the state once and buildUrl reads it.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class MixedParamsTask extends TypeOneTask<RoomParser> {
    private long userId;
    private int pageIndex;
    private int pageSize;

    /**
     * Unlike most sibling tasks, the callback is the last parameter, after the two int paging
     * values, which are stored without range checks.
     */
    public MixedParamsTask(Context context, long userId, int pageIndex, int pageSize, ResultCallback2<RoomParser> l) {
        super(context, l);
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getPagedFollowUrl(userId, pageIndex, pageSize);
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
        return 10003011;
    }
}
