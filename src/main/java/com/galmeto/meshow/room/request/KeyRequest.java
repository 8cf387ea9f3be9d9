/*
 * Sends one key string through RoomUrlBuilder.getAdminOrderUrl and reads the reply with a
 * TagCodeParser. Besides the usual hooks, it overrides getExcludedCodes.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class KeyRequest extends TypeOneTask<TagCodeParser> {

    private String key;

    public KeyRequest(Context context, ResultCallback2<TagCodeParser> callback, String key) {
        super(context, callback);
        this.key = key;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getAdminOrderUrl(key);
    }

    @Override
    public long[] getExcludedCodes() {
        // Builds a new two-element array on each call, so a caller that alters the array doesn't
        // change what later calls return.
        return new long[] { 0L, 5105070501L };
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
        return 51050705;
    }
}
