package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * The actor's live status in a room: "actorId" and "status".
 */
public class ActorStatusParser extends BaseJsonMessage {
    public long actorId;
    public int status;

    public ActorStatusParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        actorId = json.optLong("actorId");
        status = json.optInt("status");
    }
}
