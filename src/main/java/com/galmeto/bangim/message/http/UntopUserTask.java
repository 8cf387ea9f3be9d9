package com.galmeto.bangim.message.http;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;

/**
 * The request id equals the FuncTag 55010004 sent by buildUntopUserUrl; no callback is passed.
 */
public class UntopUserTask extends HttpTask {

    private long userId;

    public UntopUserTask(long userId) {
        this.userId = userId;
    }


    @Override
    public JsonParser createResult() {
        return new TagCodeResponse();
    }

    @Override
    public String buildUrl() {
        return ImUrlBuilder.buildUntopUserUrl(this.userId);
    }

    @Override
    public int getRequestId() {
        return 55010004;
    }
}
