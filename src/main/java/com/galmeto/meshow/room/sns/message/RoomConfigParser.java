package com.galmeto.meshow.room.sns.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * Room config message of tag 50010201: the config value the room changes to (0 when absent).
 */
public class RoomConfigParser extends BaseJsonMessage {
    private int value;

    public RoomConfigParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        value = json.optInt("value");
    }

    public int getValue() {
        return value;
    }
}
