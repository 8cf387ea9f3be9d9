/*
 * Silent request built on HttpTask rather than TypeOneTask: buildUrl passes userId to
 * RoomUrlBuilder.getRoomInfoUrl, and createResult returns a new MedalParser, the type the callback
 * is declared for.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.MedalParser;

public class LongQueryRequest extends HttpTask {
    public LongQueryRequest(ResultCallback2<MedalParser> callback, long userId) {
        super(callback);
        this.userId = userId;
    }

    /**
     * Set once in the constructor and read on every buildUrl.
     */
    private long userId;

    @Override
    public JsonParser createResult() {
        return new MedalParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getRoomInfoUrl(userId);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 10005066;
    }
}
