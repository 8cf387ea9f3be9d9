/*
 * Silent request that sends userId to RoomUrlBuilder.getNewsDetailUrl and reads the reply with a
 * new TagCodeParser. One constructor takes a callback and no context, the other a context and no
 * callback; both store the same id.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class LongIdRequest extends TypeOneTask {

    private long userId;

    public LongIdRequest(long userId, ResultCallback2<TagCodeParser> callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public JsonParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsDetailUrl(userId);
    }

    @Override
    public long[] getExcludedCodes() {
        // A new array is built on each call, so a caller that changes it cannot alter later
        // results.
        return new long[]{0L, 6260002L};
    }

    public LongIdRequest(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006026;
    }
}
