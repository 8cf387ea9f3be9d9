package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * A user id with a value (tag 10010415): "userId" and "value".
 */
public class UserPairParser extends BaseJsonMessage {
    public long userId;
    public int value;

    public UserPairParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        userId = json.optLong("userId");
        value = json.optInt("value");
    }

    public void release() {
        userId = 0;
        value = 0;
    }
}
