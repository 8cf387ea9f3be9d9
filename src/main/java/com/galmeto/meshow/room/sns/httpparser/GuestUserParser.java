package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import org.json.JSONObject;

/**
 * A guest account: user id, guest code and the guest info text.
 */
public class GuestUserParser extends JsonParser {
    public long userId;
    public int guestCode;
    public String guestInfo;
    /** Set when the server asks the app to refresh the user (event 2011). */
    public boolean needNotify;

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
            userId = json.optLong("userId");
            guestCode = json.optInt("guestCode");
            guestInfo = json.optString("guestInfo");
            needNotify = json.optInt("needNotify") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    public void release() {
        json = new JSONObject();
    }
}
