/*
 * Request task for one user id: the URL comes from RoomUrlBuilder.getNewsFavUrl, and a new
 * TagCodeParser reads the reply. One constructor takes a callback and the other does not.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

/**
 * Extends the raw TypeOneTask, so createResult is typed only as JsonParser and the callback is an
 * unchecked raw ResultCallback2.
 */
public class ActorInfoRequest extends TypeOneTask {

    private long userId;

    public ActorInfoRequest(Context context, long userId, ResultCallback2 callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public JsonParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsFavUrl(userId);
    }

    public ActorInfoRequest(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006027;
    }
}
