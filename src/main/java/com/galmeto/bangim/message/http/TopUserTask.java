/*
 * Task that pins a user. It builds the top-user URL for the stored id and parses the reply with
 * TagCodeResponse, whose parse returns the numeric TagCode or -1.
 */
package com.galmeto.bangim.message.http;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

/**
 * The request id equals the FuncTag 55010005 sent by buildTopUserUrl; the callback is raw-typed.
 */
public class TopUserTask extends HttpTask {

    private long userId;

    public TopUserTask(long userId, ResultCallback2 callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public JsonParser createResult() {
        return new TagCodeResponse();
    }

    @Override
    public String buildUrl() {
        return ImUrlBuilder.buildTopUserUrl(this.userId);
    }

    @Override
    public int getRequestId() {
        return 55010005;
    }
}
