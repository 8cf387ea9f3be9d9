/*
 * Silent request that sends userId to RoomUrlBuilder.getCommentDeleteUrl and reads the reply with
 * a new AddPraiseParser. One constructor carries a callback and one does not; both need a context.
 * equals and hashCode add userId to the base task's state, so tasks for the same id compare equal.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;

public class LongRequest extends TypeOneTask {
    long userId;

    public LongRequest(Context context, long userId, ResultCallback2<AddPraiseParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LongRequest that = (LongRequest) o;

        return userId == that.userId;

    }

    @Override
    public JsonParser createResult() {
        return new AddPraiseParser();
    }


    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by xoring its high half into its low half: userId
        // 4294967297 (2^32 + 1) xors to 2^32, which casts to 0.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }


    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getCommentDeleteUrl(userId);
    }

    public LongRequest(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006019;
    }
}
