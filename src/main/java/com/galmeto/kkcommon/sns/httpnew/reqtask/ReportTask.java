/*
 * Builds a request from a report type and a content string through UrlBuilder.getPictureSubmitUrl
 * and parses the reply with a new PictureIdParser. There is no isSilent override, so the base
 * class value applies.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.PictureIdParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class ReportTask extends TypeOneTask<PictureIdParser> {
    private String content;
    /**
     * The -1 initializer is always replaced, because the only constructor assigns reportType.
     */
    private int reportType = -1;

    public ReportTask(int type, String content, ResultCallback2<PictureIdParser> callback) {
        super(callback);
        this.reportType = type;
        this.content = content;
    }

    @Override
    public String buildUrl() {
        // content is passed unchanged, including null.
        return UrlBuilder.getPictureSubmitUrl(this.reportType, content);
    }

    @Override
    public PictureIdParser createResult() {
        return new PictureIdParser();
    }

    @Override
    public int getRequestId() {
        return 40000027;
    }
}
