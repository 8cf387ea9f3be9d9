/*
 * Takes no parameters: the URL comes from RoomUrlBuilder.getMyNewsUrl, and the reply goes through
 * a new NewsHomeParser to the given callback. It is built without a Context.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsHomeParser;

public class ConfigRequest extends HttpTask {

    public ConfigRequest(ResultCallback2<NewsHomeParser> callback) {
        super(callback);
    }

    /**
     * Each call returns a new parser, so no parse state carries over between runs.
     */
    @Override
    public JsonParser createResult() {
        return new NewsHomeParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getMyNewsUrl();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 20000402;
    }
}
