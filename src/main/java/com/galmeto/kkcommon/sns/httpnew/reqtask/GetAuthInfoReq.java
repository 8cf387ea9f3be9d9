/*
 * Silent request with no parameters of its own. The URL comes from UrlBuilder.getWalletUrl, and a
 * new GoldCoinParser parses the reply, which reaches the given ResultCallback2.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GoldCoinParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetAuthInfoReq extends TypeOneTask<GoldCoinParser> {


    public GetAuthInfoReq(Context context, ResultCallback2<GoldCoinParser> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getWalletUrl();
    }

    @Override
    public GoldCoinParser createResult() {
        // A fresh parser per call, so no parsed state is shared between requests.
        return new GoldCoinParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51030106;
    }
}
