/*
 * A silent request with no parameters. The URL comes from UrlBuilder.getFriendListUrl, and the
 * reply is parsed by a new CheckInParser2.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.CheckInParser2;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class ConfigTask extends TypeOneTask<CheckInParser2> {
    public ConfigTask(Context context, ResultCallback2<CheckInParser2> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        // buildUrl reads no task fields, so every instance builds the same URL.
        return UrlBuilder.getFriendListUrl();
    }

    @Override
    public CheckInParser2 createResult() {
        // A new parser is made on each call, so separate runs do not share a parser object.
        return new CheckInParser2();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010301;
    }
}
