/*
 * Reads a PK update from a wrapped JSON message: the PK id, the PK user id and an optional
 * "newFansInfo" object, which is read as text, parsed again and mapped onto an ItemInfo with its
 * generic fields reused, rich level going into count.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.ItemInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PkFansParser extends BaseJsonMessage {

    public PkFansParser(JSONObject jo) {
        super(jo);
    }

    public long pkId;
    public long pkUserId;
    public ItemInfo newFansInfo;

    public void parse() {
        pkId = getLong("pkId");
        pkUserId = getLong("pkUserId");

        if (json.has("newFansInfo")) {
            String newFansInfoJsonStr = getString("newFansInfo");
            if (!TextUtils.isEmpty(newFansInfoJsonStr)) {
                try {
                    JSONObject fans_jo = NBSJSONObjectInstrumentation.init(newFansInfoJsonStr);
                    // newFansInfo is assigned before its fields, and contribution and gender use
                    // strict getters, so a missing one of those leaves a partly filled ItemInfo;
                    // without "gender", for example, itemType keeps its default while the rest is
                    // set.
                    newFansInfo = new ItemInfo();
                    newFansInfo.itemId= fans_jo.optLong("userId");
                    newFansInfo.name= fans_jo.optString("nickname");
                    newFansInfo.icon= fans_jo.optString("portrait");//用户头像
                    newFansInfo.count= fans_jo.optInt("richLevel");
                    newFansInfo.expireTime = fans_jo.getLong("contribution");//用作用户贡献值
                    newFansInfo.itemType = fans_jo.getInt("gender");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void release() {

    }

}
