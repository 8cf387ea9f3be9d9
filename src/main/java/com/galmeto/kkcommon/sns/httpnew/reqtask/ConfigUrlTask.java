/*
 * A silent request with no parameters. It logs and returns the URL from UrlBuilder.getInitUrl and
 * parses the reply with a new EmoticonConfigParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.EmoticonConfigParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * The class extends the raw TypeOneTask, so the callback's EmoticonConfigParser type is not
 * checked against createResult by generics.
 */
public class ConfigUrlTask extends TypeOneTask {
    public ConfigUrlTask(Context context, ResultCallback2<EmoticonConfigParser> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        // getInitUrl is called twice: once for the verbose log and once for the return value.
        DebugLog.verbose(tag, "url:" + UrlBuilder.getInitUrl());
        return UrlBuilder.getInitUrl();
    }

    @Override
    public EmoticonConfigParser createResult() {
        return new EmoticonConfigParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001104;
    }
}
