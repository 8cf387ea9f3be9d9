/*
 * Reads userId, nickname, propId and actorId from the message in the constructor, so the public
 * fields are ready right after construction; onPrepare and onFinish do nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class PropUseParser extends BaseJsonMessage {

    public long userId;
    public String nickname;
    public long propId;
    public long actorId;

    public PropUseParser(JSONObject json) {
        super(json);
        userId = getLong("userId");
        nickname = getString("nickname");
        propId = getLong("propId");
        actorId = getLong("actorId");
    }

    public void onPrepare() {

    }

    public void onFinish() {

    }
}
