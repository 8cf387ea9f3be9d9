/*
 * Describes the HTTP request for mic templates: the URL comes from ServerUrl, each response gets a
 * MicTemplateParser, and the constructor passes its ResultCallback2 to HttpTask.
 */
package com.galmeto.meshow.room.onmic.req;

import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

public class MicTemplateRequest extends HttpTask<MicTemplateParser> {

    public MicTemplateRequest(ResultCallback2<MicTemplateParser> callback) {
        super(callback);
    }

    @Override
    public String buildUrl() {
        return ServerUrl.HTTP_SERVER_MIC_TEMPLATE.getUrl();
    }

    @Override
    public MicTemplateParser createResult() {
        return new MicTemplateParser();
    }

    @Override
    public int getRequestId() {
        return 999900001;
    }
}
