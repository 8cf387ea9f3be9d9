/*
 * Fetches one page of a user's blacklist using user id, page index and per-page count, and parses
 * the reply with RoomParser. The three longs are set once in the constructor and read only by
 * buildUrl.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class LongTripleTask extends TypeOneTask<RoomParser> {
    private long userId;
    private long pageIndex;
    private long countPerPage;

    /**
     * Nothing is checked here; whatever the caller passes, including 0, goes into the URL.
     */
    public LongTripleTask(Context context, ResultCallback2<RoomParser> l, long userId, long pageIndex, long countPerPage) {
        super(context, l);
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public String buildUrl() {
        // Argument order matters here: page index comes before per-page count, as in the
        // constructor.
        return UrlBuilder.getBlacklistUrl(userId, pageIndex, countPerPage);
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
        return 51011002;
    }
}
