/*
 * A silent request with no parameters. It logs and returns the URL from UrlBuilder.getNoticeUrl
 * and parses the reply with a new EmoticonListParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser2.EmoticonListParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * The class extends the raw TypeOneTask, so the callback's EmoticonListParser type is not tied to
 * createResult by generics.
 */
public class ServerUrlTask extends TypeOneTask {
    public ServerUrlTask(ResultCallback2<EmoticonListParser> callback) {
        super(callback);
    }

    @Override
    public String buildUrl() {
        // getNoticeUrl is called twice: once for the log and once for the return value.
        DebugLog.verbose(tag, "url:" + UrlBuilder.getNoticeUrl());
        return UrlBuilder.getNoticeUrl();
    }

    @Override
    public EmoticonListParser createResult() {
        return new EmoticonListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001016;
    }
}
