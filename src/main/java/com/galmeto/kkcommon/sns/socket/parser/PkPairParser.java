package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * The PK pairing (tag 10010436): the opponent actor "actorId" and the "pkId".
 */
public class PkPairParser extends BaseJsonMessage {
    public long id;
    public int value;

    public PkPairParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        id = json.optLong("actorId");
        value = json.optInt("pkId");
    }

    public void release() {
        id = 0;
        value = 0;
    }
}
