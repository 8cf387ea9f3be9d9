package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import org.json.JSONObject;

/**
 * Login by SMS code: user id, session token and the profile.
 */
public class SmsLoginParser extends JsonParser {
    public long userId;
    public String sessionToken;
    public boolean needNotify;
    private UserProfileParser profile;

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
            sessionToken = json.optString("token");
            needNotify = json.optInt("needNotify") == 1;
            profile = new UserProfileParser(true);
            profile.parse(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    public UserProfileParser getProfile() {
        return profile;
    }

    public void release() {
        json = new JSONObject();
    }
}
