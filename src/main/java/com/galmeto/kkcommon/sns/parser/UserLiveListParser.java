package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.struct.UserLiveInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a user's live records: "liveList" (UserLiveInfo items) and "totalCount". Returns
 * TagCode, or -1 when the answer is not JSON or has none.
 */
public class UserLiveListParser extends JsonParser {
    public ArrayList<UserLiveInfo> liveList;
    public long totalCount;

    @Override
    public long parse(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
            long tagCode = json.has("TagCode") ? Long.parseLong(json.getString("TagCode")) : -1;
            if (tagCode != 0) {
                return tagCode;
            }
            totalCount = json.optLong("totalCount");
            JSONArray list = json.optJSONArray("liveList");
            liveList = list == null ? new ArrayList<>()
                    : GsonUtil.fromJsonType(list.toString(), new TypeToken<ArrayList<UserLiveInfo>>() {
                    }.getType());
            return tagCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
