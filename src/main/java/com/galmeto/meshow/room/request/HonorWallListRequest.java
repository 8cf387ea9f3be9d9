/*
 * Parameterless request: the URL comes from RoomUrlBuilder.getNewsCancelUrl, and a new
 * HotCommentParser parses the reply before it goes to the callback. It uses the HttpTask base
 * without a Context and keeps no fields, so it defines no equals or hashCode of its own.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.HotCommentParser;

public class HonorWallListRequest extends HttpTask {

    public HonorWallListRequest(ResultCallback2<HotCommentParser> callback) {
        super(callback);
    }

    @Override
    public JsonParser createResult() {
        return new HotCommentParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getNewsCancelUrl();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20006020;
    }
}
