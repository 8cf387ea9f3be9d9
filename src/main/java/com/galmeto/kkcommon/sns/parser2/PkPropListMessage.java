/*
 * Parses a "pkPropList" string, in the constructor, into RankUser records that carry prop fields.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RankUser;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkPropListMessage extends BaseJsonMessage {
    /**
     * Null when the key is missing, blank, or an empty array; there is no separate parse step.
     */
    public ArrayList<RankUser> propList;

    /**
     * Keys map as propId to userId, icon to avatarUrl, type to rank, effect to score, duration to
     * timestamp, count to level, name to nickName and production to note, defaulting to 0 or empty
     * text. A non-object entry throws in getJSONObject, and the catch keeps the entries read
     * before it.
     */
    public PkPropListMessage(JSONObject jo) {
        super(jo);
        try {
            String jsDesc = getString("pkPropList");
            if (!TextUtils.isEmpty(jsDesc)) {
                JSONArray jsPropArray = NBSJSONArrayInstrumentation.init(jsDesc);
                if (jsPropArray != null && jsPropArray.length() > 0) {
                    propList = new ArrayList<RankUser>();
                    for (int i = 0; i < jsPropArray.length(); i++) {
                        JSONObject obj = jsPropArray.getJSONObject(i);
                        if (obj != null) {
                            RankUser user = new RankUser();
                            user.userId = obj.optLong("propId");
                            user.avatarUrl = obj.optString("icon");
                            user.rank = obj.optInt("type");
                            user.score = obj.optInt("effect");
                            user.timestamp = obj.optLong("duration");
                            user.level = obj.optInt("count");
                            user.nickName = obj.optString("name");
                            user.note = obj.optString("production");
                            propList.add(user);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }
}
