package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class InviteParser extends BaseJsonMessage {

    public InviteParser(JSONObject jo) {
        super(jo);
    }

    public long inviteId;
    public long userId;

    public void parse() {
        inviteId = json.optLong("inviteId");
        // Missing ids give 0. userId is read as a long.
        userId = json.optLong("userId");
    }

    public void release() {

    }

}
