package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import org.json.JSONObject;

/**
 * Time the current user last read one kind of message.
 */
public class LastReadTimeParser extends JsonParser {
    public long lastReadTime;

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
            lastReadTime = json.optLong("lastReadTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }
}
