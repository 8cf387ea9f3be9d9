/*
 * Reads userId, nickname and punishmentId straight from the constructor's JSONObject with opt
 * reads, so missing keys give 0 or an empty string; onPrepare and onFinish do nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class PunishmentParser extends BaseJsonMessage {

    public long userId;
    public String nickname;
    public int punishmentId;

    public PunishmentParser(JSONObject json) {
        super(json);
        userId = json.optLong("userId");
        nickname = json.optString("nickname");
        punishmentId = json.optInt("punishmentId");
    }

    public void onPrepare() {

    }

    public void onFinish() {

    }
}
