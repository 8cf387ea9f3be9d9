/*
 * Wraps a JSON message and copies its "userId" entry into the public userId field.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class UserIdParser extends BaseJsonMessage {

    public UserIdParser(JSONObject jo) {
        super(jo);
    }

    public long userId;

    public void parse() {
        userId = getLong("userId");
    }
}
