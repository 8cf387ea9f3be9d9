/*
 * Reads inviteId and code with opt getters, so a key that is missing or not numeric gives 0. clear
 * does nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class InviteMessage extends BaseJsonMessage {

    public long inviteId;
    public int code;

    public InviteMessage(JSONObject json) {
        super(json);
    }

    public void parse() {
        inviteId = json.optLong("inviteId");
        code = json.optInt("code");
    }

    public void clear() {
    }
}
