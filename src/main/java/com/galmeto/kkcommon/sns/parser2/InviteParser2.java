/*
 * Holds one invite's code, invite id, user id, nickname and portrait in public fields that parse
 * fills; onFinish does nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class InviteParser2 extends BaseJsonMessage {
    public int code;
    public long inviteId;
    public long userId;
    public String nickname;
    public String portrait;

    public InviteParser2(JSONObject json) {
        super(json);
    }

    /**
     * Fields are filled only when parse runs, not in the constructor.
     */
    public void parse() {
        code = getInt("code");
        inviteId = getLong("inviteId");
        userId = getLong("userId");
        nickname = getString("nickname");
        // portrait is set only when the key exists, and a non-null prefix is put in front, so
        // prefix "p/" and portrait "a.jpg" give "p/a.jpg".
        if (json != null && json.has("portrait")) {
            String prefix = getString("prefix");
            if (prefix == null) {
                portrait = getString("portrait");
            } else {
                portrait = prefix + getString("portrait");
            }
        }
    }

    public void onFinish() {

    }
}
