package com.galmeto.meshow.room.http.request;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TopicListParser;

/**
 * One page of hot topics.
 */
public class TopicListRequest extends TypeOneTask<TopicListParser> {
    private final int pageIndex;
    private final int pageSize;

    public TopicListRequest(ResultCallback2<TopicListParser> callback, int pageIndex, int pageSize) {
        super(callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsPageUrl(pageIndex, pageSize);
    }

    @Override
    public TopicListParser createResult() {
        return new TopicListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20000406;
    }
}
