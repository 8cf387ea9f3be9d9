package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * A PK side's score (tag 10010432): the actor "actorId" and its "score".
 */
public class PkScoreParser extends BaseJsonMessage {
    public long id;
    public int value;

    public PkScoreParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        id = json.optLong("actorId");
        value = json.optInt("score");
    }

    public void release() {
        id = 0;
        value = 0;
    }
}
