package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * PK message of tag 10010202: the id of the PK it is about (0 when absent).
 */
public class PkMessage extends BaseJsonMessage {
    private long pkId;

    public PkMessage(JSONObject json) {
        super(json);
    }

    public void parse() {
        pkId = json.optLong("pkId");
    }

    public long getResult() {
        return pkId;
    }
}
