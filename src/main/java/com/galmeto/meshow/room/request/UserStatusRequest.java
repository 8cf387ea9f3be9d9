/*
 * Silent resource request for one long user id: buildUrl passes it to
 * RoomUrlBuilder.getResourceUrl, and createResult returns a new TagCodeParser. With no equals or
 * hashCode overrides, two requests for the same user are compared only by the base task's own
 * rules.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserStatusRequest extends TypeOneTask<TagCodeParser> {

    private long userId;

    public UserStatusRequest(Context context, long id, ResultCallback2<TagCodeParser> resultCallback2) {
        super(context, resultCallback2);
        userId = id;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getResourceUrl(userId);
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
        return 10004017;
    }
}
