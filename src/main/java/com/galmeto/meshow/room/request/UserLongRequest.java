/*
 * Silent request that passes userId to RoomUrlBuilder.getVirtualUrl and reads the reply with a new
 * TagCodeParser. The only constructor takes a context and no callback. equals and hashCode compare
 * level and userId as well as the base task's state, while the URL depends on userId alone.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class UserLongRequest extends TypeOneTask<TagCodeParser> {
    private int level;
    private long userId;

    public UserLongRequest(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserLongRequest that = (UserLongRequest) o;

        if (level != that.level) return false;
        return userId == that.userId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + level;
        // The 64-bit id is folded by xoring its high half into its low half: 4294967296 (2^32)
        // xors to 2^32 + 1, which casts to 1.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getVirtualUrl(userId);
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
        return 10005064;
    }
}
