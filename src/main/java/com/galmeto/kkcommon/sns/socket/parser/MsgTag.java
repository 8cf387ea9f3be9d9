package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

/**
 * A server text for the room (tag 10010828): "content".
 */
public class MsgTag extends BaseJsonMessage {
    public String data;

    public MsgTag(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        if (json == null) {
            return;
        }
        data = json.optString("content");
    }

    public void release() {
        data = null;
    }
}
