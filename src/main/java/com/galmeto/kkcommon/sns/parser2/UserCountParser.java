/*
 * Reads the "userCount" value from a wrapped JSON message; getUserCount returns 0 before parse or
 * when the key is absent.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class UserCountParser extends BaseJsonMessage {

    private  int userCount;

    public UserCountParser(JSONObject jo) {
        super(jo);
    }

    public int getUserCount() {
        return userCount;
    }

    public void parse() {
        userCount = json.optInt("userCount");
        int guestCount = json.optInt("guestCount");
    }
}
