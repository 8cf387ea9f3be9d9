/*
 * Takes a user id and a content string, hands both to RoomUrlBuilder.getRoomMessageUrl, and parses
 * the reply into SendBarrage through a GenericParser.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.SendBarrage;

/**
 * It does not override isSilent, so that flag keeps the TypeOneTask default.
 */
public class SendBarrageRequest extends TypeOneTask<GenericParser<SendBarrage>> {

    private long userId;
    private String content;

    public SendBarrageRequest(Context context, ResultCallback2<GenericParser<SendBarrage>> callback, long userId, String content) {
        super(context, callback);
        this.userId = userId;
        this.content = content;
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomMessageUrl(userId, content);
    }

    @Override
    public GenericParser<SendBarrage> createResult() {
        // The empty anonymous subclass keeps SendBarrage in its class signature for reflection
        // rather than erasing it.
        return new GenericParser<SendBarrage>() {
        };
    }

    @Override
    public int getRequestId() {
        return 51010802;
    }
}
