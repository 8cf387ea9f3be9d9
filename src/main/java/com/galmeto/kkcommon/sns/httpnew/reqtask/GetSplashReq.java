/*
 * Non-silent request for splash data. The URL comes from UrlBuilder.getCityUrl, and the reply is
 * parsed into a SplashManager.SplashRoot.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.splash.SplashManager;

public class GetSplashReq extends TypeOneTask<GenericParser<SplashManager.SplashRoot>> {
    public GetSplashReq(ResultCallback2<GenericParser<SplashManager.SplashRoot>> callback) {
        super(callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getCityUrl();
    }

    @Override
    public GenericParser<SplashManager.SplashRoot> createResult() {
        return new GenericParser<SplashManager.SplashRoot>() {
            @Override
            protected void onBeforeParse(String json) {
                super.onBeforeParse(json);
            }
        };
    }

    @Override
    public boolean isSilent() {
        // Returns false, where most of the requests here return true.
        return false;
    }

    @Override
    public int getRequestId() {
        return 50002017;
    }
}
