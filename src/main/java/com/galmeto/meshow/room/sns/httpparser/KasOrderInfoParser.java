package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.struct.IntPair;
import org.json.JSONObject;

/**
 * First-recharge package of the current user: package id and state.
 */
public class KasOrderInfoParser extends JsonParser {
    /** first: packageId, second: status; null until a package arrives. */
    public IntPair packageInfo;

    @Override
    public long parse(String jsonStr) {
        long rc = -1;
        try {
            json = new JSONObject(jsonStr);
            rc = Long.parseLong(json.optString("TagCode", "-1"));
            if (rc != 0) {
                return rc;
            }
            if (json.has("packageId")) {
                packageInfo = new IntPair(json.optInt("packageId"), json.optInt("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    public void release() {
        json = new JSONObject();
    }
}
