/*
 * Silent request built from two user IDs. UrlBuilder.getRevokeFollowUrl makes the URL from them,
 * and a TagCodeParser parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetGiftCountReq extends TypeOneTask<TagCodeParser> {

    /**
     * Both IDs are fixed at construction, and the class has no setters.
     */
    private long userId;
    private long targetId;

    public GetGiftCountReq(Context context, long userId, long targetId, ResultCallback2<TagCodeParser> callback) {
        super(context, callback);
        this.userId = userId;
        this.targetId = targetId;
    }

    @Override
    public String buildUrl() {
        // userId goes first and targetId second, the same order the constructor takes them.
        return UrlBuilder.getRevokeFollowUrl(userId,targetId);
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
        return 10003010;
    }
}
