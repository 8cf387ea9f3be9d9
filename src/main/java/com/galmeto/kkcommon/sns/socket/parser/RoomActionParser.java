package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * A room action (tag 10010406): the acting user "userId", the action "value" and its "type".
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
        id = json.optLong("userId");
        value = json.optLong("value");
        extra = json.optInt("type");
    }

    public void release() {
        id = 0;
        value = 0;
        extra = 0;
    }
}
