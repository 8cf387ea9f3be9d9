/*
 * Sends one key string to RoomUrlBuilder.getDeviceUrl and parses the reply with a TagCodeParser
 * for the callback. The key is the last constructor argument and is stored without checks.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class TextKeyRequest extends TypeOneTask<TagCodeParser> {

    private String key;

    public TextKeyRequest(Context context, ResultCallback2<TagCodeParser> callback, String keyStr) {
        super(context, callback);
        this.key = keyStr;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getDeviceUrl(key);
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
        return 50001028;
    }
}
