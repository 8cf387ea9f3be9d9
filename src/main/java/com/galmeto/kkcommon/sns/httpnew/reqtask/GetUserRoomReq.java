/*
 * Silent request built from two IDs. getBlockUrl makes the URL from them, and a TagCodeParser
 * parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class GetUserRoomReq extends TypeOneTask<TagCodeParser> {
    private long userId;
    private long targetId;

    public GetUserRoomReq(Context context, ResultCallback2<TagCodeParser> callback, long targetId,
                          long userId1) {
        super(context, callback);
        // The third argument, named targetId, is stored in userId, and the fourth, userId1, is
        // stored in targetId. getBlockUrl then receives them in that stored order.
        userId = targetId;
        this.targetId = userId1;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getBlockUrl(userId,targetId);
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
        return 51011001;
    }
}
