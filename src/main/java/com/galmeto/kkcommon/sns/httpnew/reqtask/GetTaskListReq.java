/*
 * Silent request built from a user ID and a count. getPropPurchaseUrl makes the URL from them, and
 * a GoldCoinParser2 parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GoldCoinParser2;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetTaskListReq extends TypeOneTask<GoldCoinParser2> {
    private long userId;
    private int count;

    public GetTaskListReq(Context context, long userId, int count, ResultCallback2<GoldCoinParser2> callback) {
        super(context, callback);
        this.userId = userId;
        this.count = count;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getPropPurchaseUrl(userId,count);
    }

    @Override
    public long[] getExcludedCodes() {
        // Four result codes, 0 among them, are returned as excluded codes. A new array is built on
        // each call, so callers may change it.
        return new long[] {5103010905l, 5103010904l, 5103010903l, 0l};
    }

    @Override
    public GoldCoinParser2 createResult() {
        return new GoldCoinParser2();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51030109;
    }
}
