package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.AddNewsCommentParser;

/**
 * Publishes a comment on a news item, addressed to the news owner.
 */
public class CommentRequest extends TypeOneTask<AddNewsCommentParser> {
    private final long toUserId;
    private final long newsId;
    private final String content;

    public CommentRequest(Context context, long toUserId, long newsId, String content, ResultCallback2<AddNewsCommentParser> callback) {
        super(context, callback);
        this.toUserId = toUserId;
        this.newsId = newsId;
        this.content = content;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsCommentPublishUrl(toUserId, newsId, content);
    }

    @Override
    public AddNewsCommentParser createResult() {
        return new AddNewsCommentParser();
    }

    /** Answered on the main thread: the comment bar's callback redraws the comment list. */
    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006005;
    }
}
