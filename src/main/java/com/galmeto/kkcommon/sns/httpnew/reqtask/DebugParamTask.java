/*
 * Builds a request from kind, pageNo and keyword through UrlBuilder.getResourceSaveUrl and parses
 * the reply with a new RawResponseParser. There is no isSilent override, so the base class value
 * applies.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.RawResponseParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.StatisticsReporter;

public class DebugParamTask extends TypeOneTask<RawResponseParser> {
    /**
     * The -1 initializer is always replaced, because the only constructor assigns pageNo.
     */
    private int pageNo = -1;
    private int kind;
    private String keyword;

    public DebugParamTask(int kind, int pageNo, String keyword, ResultCallback2<RawResponseParser> callback) {
        super(callback);
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.kind = kind;
    }

    /**
     * Every buildUrl call also records the built URL through StatisticsReporter. Calling it twice
     * records it twice.
     */
    @Override
    public String buildUrl() {
        // kind, pageNo and keyword reach the URL builder exactly as the constructor stored them,
        // including a null keyword.
        String url = UrlBuilder.getResourceSaveUrl(this.kind, this.pageNo, this.keyword);
        StatisticsReporter.insertRemark("debug_page", "action_debug", new String[]{"param", url});
        return url;
    }

    @Override
    public RawResponseParser createResult() {
        return new RawResponseParser();
    }

    @Override
    public int getRequestId() {
        return 10004022;
    }
}
