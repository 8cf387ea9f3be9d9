/*
 * Request that takes a page number, a room ID and a keyword, and passes them to getUploadResumeUrl
 * in a different order: room, keyword, page. A ResourceIdParser parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.ResourceIdParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class SearchVideoReq extends TypeOneTask<ResourceIdParser> {

    /**
     * The only constructor overwrites the -1 defaults, so they never reach buildUrl.
     */
    private int roomId = -1;
    private String keyword;
    private int pageNo = -1;

    public SearchVideoReq(int pageNo, int roomId, String keyword,
                          ResultCallback2<ResourceIdParser> callback) {
        super(callback);
        this.roomId = roomId;
        this.keyword = keyword;
        this.pageNo = pageNo;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getUploadResumeUrl(roomId,keyword,pageNo);
    }

    @Override
    public ResourceIdParser createResult() {
        return new ResourceIdParser();
    }

    @Override
    public int getRequestId() {
        return 52080102;
    }
}
