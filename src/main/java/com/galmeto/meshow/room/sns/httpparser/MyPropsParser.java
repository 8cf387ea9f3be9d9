package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.struct.RibbonInfo;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The props (ribbons) a user owns: propType is the bag's row kind (1 VIP), leftTime the ms left,
 * useState 1 in use and 2 not.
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
                RibbonInfo prop = new RibbonInfo(item.optInt("propType"));
                prop.minX = item.optLong("propId");
                prop.code = item.optString("code");
                prop.note = item.optString("note");
                prop.level = item.optInt("level");
                prop.maxY = item.optLong("leftTime");
                prop.color = item.optInt("useState");
                propList.add(prop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }
}
