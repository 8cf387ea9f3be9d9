/*
 * Searches by keyword: the keyword, page index and page size go to RoomUrlBuilder.getSearchUrl,
 * and a new RoomParser reads the reply. It has no equals or hashCode of its own, so identity rests
 * on the base HttpTask.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class KeywordSearchRequest extends HttpTask {

    private String keyword;
    private int pageSize, pageIndex;

    /**
     * Page index comes before page size among the parameters, though the fields are declared the
     * other way round. buildUrl passes index, then size.
     */
    public KeywordSearchRequest(Context context, ResultCallback2<RoomParser> callback, String keyword, int pageIndex, int pageSize) {
        super(context, callback);
        this.keyword = keyword;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getSearchUrl(keyword, pageIndex, pageSize);
    }

    @Override
    public JsonParser createResult() {
        return new RoomParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10002008;
    }
}
