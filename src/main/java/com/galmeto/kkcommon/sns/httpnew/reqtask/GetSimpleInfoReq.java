/*
 * Silent request with no parameters of its own. The URL comes from UrlBuilder.getAccountUrl, and a
 * new TagCodeParser parses the reply for the given callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetSimpleInfoReq extends TypeOneTask<TagCodeParser> {

    public GetSimpleInfoReq(Context context, ResultCallback2<TagCodeParser> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
       return UrlBuilder.getAccountUrl();
    }

    @Override
    public TagCodeParser createResult() {
        // A fresh parser per call, so parsed state is never shared between requests.
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51020303;
    }
}
