/*
 * Holds an actor id that parse copies from the message; before parse runs the field is 0, Java's
 * default.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class ActorIdMessage extends BaseJsonMessage {
    /**
     * json 没有该属性为默认值 -1
     */
    public long actorId;

    public ActorIdMessage(JSONObject jo) {
        super(jo);
    }

    public  void parse() {
        actorId = getLong("actorId");
    }

    public void onStop() {

    }
}
