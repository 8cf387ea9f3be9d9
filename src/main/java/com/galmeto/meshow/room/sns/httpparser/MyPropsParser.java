package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.struct.RibbonInfo;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The props (ribbons) a user owns.
 */
public class MyPropsParser extends JsonParser {
    public ArrayList<RibbonInfo> propList = new ArrayList<>();

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
            JSONArray array = json.optJSONArray("propList");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RibbonInfo prop = new RibbonInfo(i);
                prop.code = item.optString("code");
                prop.note = item.optString("note");
                prop.level = item.optInt("level");
                prop.expireAt = item.optLong("expireAt");
                propList.add(prop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }
}
