/*
 * Reads a user id and nickname in the constructor; the id is -1 and the name null when missing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class UserMessage extends BaseJsonMessage {
    public long userId;
    public String nickname;

    public UserMessage(JSONObject jo) {
        super(jo);
        userId = getLong("userId");
        nickname = getString("nickname");
    }

    public void onStart() {

    }

    public void onStop() {

    }
}
