/*
 * Holds the fields of a nickname-change message: the user id and the old and new nicknames.
 * parse() reads all three through BaseJsonMessage accessors, and the getters return field defaults
 * until parse has run.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class NicknameChangeParser extends BaseJsonMessage {
    
    private long userId;
    private String oldNickname;
    private String newNickname;
    
    public NicknameChangeParser(JSONObject json) {
        super(json);
    }


    public String getNewNickname() {
        return newNickname;
    }


    public String getOldNickname() {
        return oldNickname;
    }


    public long getUserId() {
        return userId;
    }


    public void parse() {
        userId = (getLong("userId"));
        newNickname = getString("newNickname");
        oldNickname = getString("oldNickname");
    }

}
