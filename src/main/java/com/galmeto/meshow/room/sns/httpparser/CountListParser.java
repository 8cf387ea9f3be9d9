package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a count list request: total count and the items' JSON.
 */
public class CountListParser extends JsonParser {
    public int total;
    public JSONArray list = new JSONArray();

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
            total = json.optInt("total");
            JSONArray array = json.optJSONArray("list");
            if (array != null) {
                list = array;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }
}
