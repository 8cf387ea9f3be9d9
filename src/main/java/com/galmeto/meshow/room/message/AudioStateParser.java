/*
 * Reads a user id and an audio state number from a room message into public fields;
 * parseAudioState must run before the getters, which return 0 until then.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class AudioStateParser extends BaseJsonMessage {
    public long userId;
    public int audioState;

    public AudioStateParser(JSONObject json) {
        super(json);
    }

    public int getAudioState() {
        return audioState;
    }

    public long getUserId() {
        return userId;
    }

    public void parseAudioState() {
        userId = json.optLong("userId");
        audioState = json.optInt("audioState");
    }
}
