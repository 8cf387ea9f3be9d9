/*
 * Sends a token through UrlBuilder.getFcmTokenUrl as a silent request and parses the reply with a
 * new TagCodeParser. The class extends HttpTask directly, while the other tasks in this package
 * extend TypeOneTask or TypeThreeTask.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class FormatUrlTask extends HttpTask<TagCodeParser> {
    /**
     * token is set only by the constructor and reaches getFcmTokenUrl unchanged, including null.
     */
    String token;

    public FormatUrlTask(String token, ResultCallback2<TagCodeParser> callback) {
        super(callback);
        this.token = token;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getFcmTokenUrl(this.token);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010108;
    }
}
