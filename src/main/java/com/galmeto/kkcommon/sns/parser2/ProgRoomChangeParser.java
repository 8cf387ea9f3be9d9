/*
 * Reads a room change from a wrapped JSON message, logging it and copying the incoming actor id,
 * carousel room id, screen type, room source and room name into public fields.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class ProgRoomChangeParser extends BaseJsonMessage {
    public ProgRoomChangeParser(JSONObject jo) {
        super(jo);
    }

    public long upActorId;
    public long carouselRoomId;
    public int screenType;
    public int roomSource;
    public String roomName;

    public void parse() {
        DebugLog.info("ProgRoomChangeParser", "ProgRoomChangeParser  parse jo = " + json);
        upActorId = json.optLong("upActorId");
        long downActorId = json.optLong("downActorId");
        // The key is spelled "carouseRoomId", without the l, unlike the field.
        carouselRoomId = json.optLong("carouseRoomId");
        screenType = json.optInt("screenType");
        roomSource = json.optInt("roomSource");
        roomName = json.optString("roomName");
    }
}
