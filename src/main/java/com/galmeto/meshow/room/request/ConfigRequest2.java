/*
 * Silent request with no arguments that fetches the user-bind address from RoomUrlBuilder and
 * parses the reply with a new ReceiveTypeParser on each createResult call.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.ReceiveTypeParser;

public class ConfigRequest2 extends TypeOneTask {
    /**
     * The callback is raw-typed, so the compiler does not tie it to ReceiveTypeParser.
     */
    public ConfigRequest2(Context ct, ResultCallback2 resultCallback2) {
        super(ct, resultCallback2);
    }

    @Override
    public JsonParser createResult() {
        return new ReceiveTypeParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserBindUrl();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 55010002;
    }
}
