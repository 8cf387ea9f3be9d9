/*
 * Requests data for one creator id. buildUrl passes the stored id to
 * RoomUrlBuilder.getResourceBuyUrl, a TagCodeParser parses the reply, and the result goes to the
 * callback given to TypeOneTask. Equality is left to the base task.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class CreatorIdRequest extends TypeOneTask<TagCodeParser> {

    public CreatorIdRequest(Context context, long creatorId, ResultCallback2<TagCodeParser> callback) {
        super(context, callback);
        this.creatorId = creatorId;
    }

    /**
     * Package-private and non-final, so other classes in this package can change it before
     * buildUrl reads it.
     */
    long creatorId;

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getResourceBuyUrl(creatorId);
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
        return 10004020;
    }
}
