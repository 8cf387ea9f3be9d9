/*
 * Reads actor id, nickname and punishment text in the constructor; the id is -1 and the strings
 * null when missing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class PunishmentMessage extends BaseJsonMessage {
    public long actorId;
    public String nickname;
    public String punishmentContent;

    public PunishmentMessage(JSONObject jo) {
        super(jo);
        actorId = getLong("actorId");
        nickname = getString("nickname");
        punishmentContent = getString("punishmentContent");
    }

    public void onStart() {

    }

    public void onStop() {

    }
}
