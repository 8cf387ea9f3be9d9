/*
 * Request on HttpTask with no arguments that fetches the user-auth address from RoomUrlBuilder and
 * parses the reply with a new TicketUsageParser. Every other request here overrides isSilent to
 * return true; this one does not, so the base behaviour applies.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TicketUsageParser;

public class RoomInfoRequest extends HttpTask {
    public RoomInfoRequest(ResultCallback2<TicketUsageParser> resultCallback2) {
        super(resultCallback2);
    }

    @Override
    public JsonParser createResult() {
        return new TicketUsageParser();
    }

    @Override
    public String buildUrl() {
        return RoomUrlBuilder.getUserAuthUrl();
    }

    @Override
    public int getRequestId() {
        return 10005072;
    }
}
