/*
 * Requests a range of rows. The constructor stores a start row and a row count, buildUrl passes
 * them to RoomUrlBuilder.getFavListUrl, and a NewsListParser parses the reply for the callback.
 * There is no equals override, so two requests for the same range rely on the base task's
 * equality.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;

public class PagedListRequest extends TypeOneTask<NewsListParser> {

    public PagedListRequest(Context context, int startRow, int fixedRow, ResultCallback2<NewsListParser> callback) {
        super(context, callback);
        this.startRow = startRow;
        // The fixedRow argument is kept as rowCount and passed second to the URL builder, after
        // startRow.
        this.rowCount = fixedRow;
    }

    private int startRow;

    private int rowCount;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getFavListUrl(startRow, rowCount);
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
        return 20000407;
    }
}
