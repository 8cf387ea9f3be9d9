package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * A PK prop message (tags 10010407 and 10010409): which prop was used, by whom, on which side, how
 * many and for how long. parse reads the fields from the message.
 */
public class PkProp extends BaseJsonMessage {
    public long propId;
    public long userId;
    public long actorId;
    public int type;
    public int count;
    public int duration;

    public PkProp(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        propId = json.optLong("propId");
        userId = json.optLong("userId");
        actorId = json.optLong("actorId");
        type = json.optInt("type");
        count = json.optInt("count");
        duration = json.optInt("duration");
    }
}
