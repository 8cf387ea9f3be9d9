/*
 * Copies a video state value and a user id, both as longs, from one JSON message when parse()
 * runs.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class VideoStateParser extends BaseJsonMessage {

    public long videoState;
    public long userId;

    public VideoStateParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        videoState = getLong("videoState");
        userId = getLong("userId");
    }
}
