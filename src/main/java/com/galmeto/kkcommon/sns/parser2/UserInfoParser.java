/*
 * Copies a user's id, nickname, rich level, portrait, barrage text and gender from a wrapped JSON
 * message into public fields; they keep their defaults until parse runs.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class UserInfoParser extends BaseJsonMessage {

    public UserInfoParser(JSONObject jo) {
        super(jo);
    }

    public long userId;
    public String nickname;
    public int richLevel;
    public String portrait;
    public String barrage;
    public int gender;




    public void parse() {
        userId = getLong("userId");
        nickname = getString("nickname");
        richLevel = getInt("richLevel");
        portrait = getString("portrait");
        barrage = getString("barrage");
        gender = getInt("gender");
    }
}
