/*
 * Looks up a one-to-one room server for the signed-in user. The URL is the ONE_TO_ONE_ROOM__SERVER
 * base from ServerUrl with the current user id from CommonSetting appended, and a WebSocketParser
 * parses the reply.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.sns.httpparser.WebSocketParser;

public class OneToOneRoomRequest extends HttpTask<WebSocketParser> {

    public OneToOneRoomRequest(ResultCallback2<WebSocketParser> callback) {
        super(callback);
    }

    @Override
    public String buildUrl() {
        // The user id is read when buildUrl runs, not at construction, so a user change in between
        // changes the URL.
        return ServerUrl.ONE_TO_ONE_ROOM__SERVER.getUrl() + CommonSetting.getInstance().getCurrentUserId();
    }

    @Override
    public WebSocketParser createResult() {
        return new WebSocketParser();
    }

    @Override
    public int getRequestId() {
        // isSilent is not overridden, so the HttpTask default applies.
        return 0;
    }
}
