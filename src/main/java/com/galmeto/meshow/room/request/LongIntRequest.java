/*
 * Silent request that hands userId and count to RoomUrlBuilder.getUserStateUrl and reads the reply
 * with a new TagCodeParser delivered to the callback; both values are fixed at construction and
 * read on every URL build.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class LongIntRequest extends TypeOneTask<TagCodeParser> {

    private long userId;
    private int count;
    public LongIntRequest(ResultCallback2<TagCodeParser> callback, long userId, int count) {
        super(callback);
        this.userId = userId;
        this.count = count;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserStateUrl(userId, count);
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
        return 10006066;
    }
}
