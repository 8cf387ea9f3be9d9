package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * The answer to a PK's early end (tag 10010406, asked with the "pkId"): the PK "pkId", the actor
 * who ended it "actorId" and its "type".
 */
public class RoomActionParser extends BaseJsonMessage {
    public long id;
    public long value;
    public int extra;

    public RoomActionParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        id = json.optLong("pkId");
        value = json.optLong("actorId");
        extra = json.optInt("type");
    }

    public void release() {
        id = 0;
        value = 0;
        extra = 0;
    }
}
