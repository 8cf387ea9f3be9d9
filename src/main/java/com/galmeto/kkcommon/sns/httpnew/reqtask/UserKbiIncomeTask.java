/*
 * Builds a silent request for one page of income between two times. startTime, endTime and
 * pageIndex go to UrlBuilder.getTimeRangeUrl. The reply is parsed into a GenericParser typed with
 * GetUserKbiIncomeList.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.GetUserKbiIncomeList;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * Silent request for a page of income between startTime and endTime. There is no equals override
 * here, so duplicate checks rely on base equality only.
 */
public class UserKbiIncomeTask extends TypeOneTask<GenericParser<GetUserKbiIncomeList>> {
    private long startTime;
    private long endTime;
    /**
     * pageIndex is a long and is passed on as a long. The constructor stores it without any range
     * check.
     */
    private long pageIndex;

    public UserKbiIncomeTask(Context context, ResultCallback2<GenericParser<GetUserKbiIncomeList>> callback, long startTime, long endTime, long pageIndex) {
        super(context, callback);
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageIndex = pageIndex;
    }

    @Override
    public String buildUrl() {
        // The arguments are passed in the order start, end, page. No check is made that startTime
        // is before endTime.
        return UrlBuilder.getTimeRangeUrl(this.startTime, this.endTime, this.pageIndex);
    }

    @Override
    public GenericParser<GetUserKbiIncomeList> createResult() {
        // An anonymous subclass, so GetUserKbiIncomeList is recorded as the declared type
        // argument.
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
