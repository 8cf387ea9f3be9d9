/*
 * Fills a single RoomMember, created together with the parser, with a message's user id, nickname,
 * rich level, state and sort index; the video state is set only when the message has that key.
 * getUser returns this same object whether or not parseUserInfo has run.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.RoomMember;

import org.json.JSONObject;

public class UserInfoParser extends BaseJsonMessage {
    private RoomMember user;

    public UserInfoParser(JSONObject json) {
        super(json);
        user = new RoomMember();
    }

    public RoomMember getUser() {
        return user;
    }

    public void parseUserInfo() {
        user.setUserId(getLong("userId"));
        user.setNickName(getString("nickname"));
        user.setRichLevel(getInt("richLevel"));
        user.state = getInt("state");
        user.sortIndex = getInt("sortIndex");
        if (json.has("videoState"))
            user.setVideoState(getLong("videoState"));
    }
}
