/*
 * Builds a request from a type and a text string through UrlBuilder.getResourceUploadUrl and
 * parses the reply with a new RawResponseParser. There is no isSilent override, so the base class
 * value applies.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.RawResponseParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class TextQueryTask extends TypeOneTask<RawResponseParser> {
    private String text;
    private int type;

    /**
     * The mode argument is stored as type, and the data argument is stored as text.
     */
    public TextQueryTask(int mode, String data, ResultCallback2<RawResponseParser> callback) {
        super(callback);
        this.text = data;
        this.type = mode;
    }

    @Override
    public String buildUrl() {
        // The type comes first and then the text, each passed exactly as stored.
        return UrlBuilder.getResourceUploadUrl(this.type, this.text);
    }

    @Override
    public RawResponseParser createResult() {
        return new RawResponseParser();
    }

    @Override
    public int getRequestId() {
        return 10004021;
    }
}
