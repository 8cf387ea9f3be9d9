package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import org.json.JSONObject;

/**
 * Number of unread messages of the current user.
 */
public class UnreadCountParser extends JsonParser {
    public int count;

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
            count = json.optInt("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    public void release() {
        json = new JSONObject();
    }
}
