/*
 * Reads a live stream address and up to three level-keyed alternates out of the message. Callers
 * get them through getMediaAddress and getAddressMap once parse has run.
 */
package com.galmeto.kkcommon.sns.parser2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveAddressMessage extends BaseJsonMessage {

    private String mediaAddress;

    private Map<String, String> addressMap ;

    public LiveAddressMessage(JSONObject json) {
        super(json);
        // The map is built in the constructor, so getAddressMap returns a non-null map even before
        // parse or after a failed parse.
        addressMap=new HashMap<>();
    }

    public String getMediaAddress() {
        return mediaAddress;
    }

    public Map<String, String> getAddressMap() {
        return addressMap;
    }

    public void parse() {
        try {
            if (json.has("roomId"))
                json.getLong("roomId");
            if (json.has("liveType"))
                json.getInt("liveType");
            if (json.has("mediaAddress")) {
                mediaAddress = json.getString("mediaAddress");
            }
            // The literal text "null" is turned into a real null, so callers need only check for
            // null.
            if ("null".equals(mediaAddress)) {
                mediaAddress = null;
            }
            // Only level5, level7 and level10 are copied. Other keys are ignored, and an exception
            // partway through leaves the entries already put.
            if (json.has("addressMap")) {
                JSONObject map = json.getJSONObject("addressMap");
                if (map.has("level5"))
                    addressMap.put("level5", map.getString("level5"));
                if (map.has("level7"))
                    addressMap.put("level7", map.getString("level7"));
                if (map.has("level10"))
                    addressMap.put("level10", map.getString("level10"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the map is emptied; mediaAddress keeps its value.
     */
    public void clear() {
        addressMap.clear();
    }
}
