package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import org.json.JSONObject;

/**
 * Answer of the IM setting request (RoomPageRequest2): only the result code.
 */
public class TreasureListParser extends JsonParser {

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }
}
