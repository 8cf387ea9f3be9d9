/*
 * Copies an actor id and a result code from one JSON message into public fields when parse() runs;
 * afterParse() does nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class ActorResultParser extends BaseJsonMessage {

    public long actorId;
    public int code;

    public ActorResultParser(JSONObject json){
        super(json);
    }

    public void parse() {
        actorId = getLong("actorId");
        code = getInt("code");
    }

    public void afterParse() {

    }
}
