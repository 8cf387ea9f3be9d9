/*
 * Extracts a user id, a charm value and an index from a room message into private fields that the
 * getters expose once parseCharmItem has run; a key that is absent leaves 0, because the opt
 * getters default to zero.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class CharmItemParser extends BaseJsonMessage {
    private long userId;
    private long charmValue;
    private int index;

    public CharmItemParser(JSONObject json) {
        super(json);
    }

    public long getCharmValue() {
        return charmValue;
    }

    public int getIndex() {
        return index;
    }

    public long getUserId() {
        return userId;
    }

    public void parseCharmItem() {
        userId = json.optLong("userId");
        charmValue = json.optLong("charmValue");
        index = json.optInt("index");
    }

}
