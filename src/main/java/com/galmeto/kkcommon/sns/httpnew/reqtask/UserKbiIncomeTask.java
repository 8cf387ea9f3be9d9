package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.GetUserKbiIncomeList;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * Silent request for one user's income between startTime and endTime. There is no equals override
 * here, so duplicate checks rely on base equality only.
 */
public class UserKbiIncomeTask extends TypeOneTask<GenericParser<GetUserKbiIncomeList>> {
    private long userId;
    private long startTime;
    private long endTime;

    public UserKbiIncomeTask(Context context, ResultCallback2<GenericParser<GetUserKbiIncomeList>> callback, long userid, long start, long end) {
        super(context, callback);
        this.userId = userid;
        this.startTime = start;
        this.endTime = end;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getTimeRangeUrl(this.userId, this.startTime, this.endTime);
    }

    /**
     * The empty anonymous subclass records GetUserKbiIncomeList as the generic superclass
     * argument, where reflection can read it at runtime.
     */
    @Override
    public GenericParser<GetUserKbiIncomeList> createResult() {
        return new GenericParser<GetUserKbiIncomeList>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010208;
    }
}
