package com.galmeto.meshow.room.http.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;

/**
 * One page of the comments of a news item.
 */
public class CommentListRequest extends TypeOneTask<NewsCommentListParser> {
    private final long newsId;
    private final int start;
    private final int count;

    public CommentListRequest(Context context, long newsId, int start, int count, ResultCallback2<NewsCommentListParser> callback) {
        super(context, callback);
        this.newsId = newsId;
        this.start = start;
        this.count = count;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsCommentListUrl(newsId, start, count);
    }

    @Override
    public NewsCommentListParser createResult() {
        return new NewsCommentListParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006007;
    }
}
