/*
 * Requests ShowMoneyParser data: type, page index and page size are passed in that order to
 * RoomUrlBuilder.getVirtualPeriodUrl. It defines no equals or hashCode, so whatever the base task
 * compares decides whether two instances match.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.ShowMoneyParser;

public class TypePageRequest extends TypeOneTask<ShowMoneyParser> {

    private int type;
    private int pageIndex;
    private int pageSize;

    /**
     * The callback comes last. The three ints are stored without checks and only used when
     * buildUrl runs.
     */
    public TypePageRequest(Context context, int type, int pageIndex, int pageSize, ResultCallback2<ShowMoneyParser> callback) {
        super(context, callback);
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getVirtualPeriodUrl(type, pageIndex, pageSize);
    }

    @Override
    public ShowMoneyParser createResult() {
        return new ShowMoneyParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005041;
    }
}
