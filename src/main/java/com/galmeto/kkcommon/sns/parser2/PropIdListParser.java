/*
 * Builds propList from the message's "propIdList" string in the constructor, storing each prop in
 * a RankUser: id in userId, name in nickName, count in level and icon in avatarUrl. parse() and
 * afterParse() do nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RankUser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PropIdListParser extends BaseJsonMessage {

    public ArrayList<RankUser> propList;

    public PropIdListParser(JSONObject json) {
        super(json);
        // propList stays null when the string is empty, is not a JSON array or the array is empty;
        // a non-object element throws and leaves the entries read so far in the list.
        try {
            String propIdList = getString("propIdList");
            if (!TextUtils.isEmpty(propIdList)) {
                JSONArray array = NBSJSONArrayInstrumentation.init(propIdList);
                if (array != null && array.length() > 0) {
                    propList = new ArrayList<RankUser>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            RankUser rankUser = new RankUser();
                            rankUser.userId = obj.optLong("propId");
                            rankUser.nickName = obj.optString("name");
                            obj.optString("unit");
                            rankUser.level = obj.optInt("count");
                            rankUser.avatarUrl = obj.optString("icon");
                            propList.add(rankUser);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parse() {

    }

    public void afterParse() {

    }
}
