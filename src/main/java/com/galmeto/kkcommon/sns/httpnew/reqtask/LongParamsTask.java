/*
 * Pages through a user's bill list between two times. The constructor stores user id, start, end
 * and page index, buildUrl hands them on, and RecordListParser reads the reply. Unlike some
 * sibling tasks it does not override getExcludedCodes.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.RecordListParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class LongParamsTask extends TypeOneTask<RecordListParser> {
    private long userId;
    private long startTime;
    private long endTime;
    private long pageIndex;

    /**
     * Values are stored without checks, so 0 or negative values reach the URL unchanged.
     */
    public LongParamsTask(Context context, ResultCallback2<RecordListParser> l, long userId, long startTime, long endTime, long pageIndex) {
        super(context, l);
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageIndex = pageIndex;
    }

    @Override
    public String buildUrl() {
        // The four longs go to getBillListUrl in constructor order.
        return UrlBuilder.getBillListUrl(userId, startTime, endTime, pageIndex);
    }

    @Override
    public RecordListParser createResult() {
        return new RecordListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // The request id is a fixed constant, the same for every instance whatever its parameters.
        return 10005016;
    }
}
