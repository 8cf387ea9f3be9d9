/*
 * Reads an actor's level summary from one JSON message into public fields. parse() copies the
 * user, level and "need" values, then, when a non-empty "propList" string is present, turns it
 * into a JSON array and stores the value AppUtils.findErrorCode returns for it in propCount.
 * release() drops the JSON reference, so it belongs after parse().
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ActorLevelParser extends BaseJsonMessage {

    public long userId;
    public String nickname;
    public int actorLevel;
    public int richLevel;
    public int nextActorLevel;
    public long needAmount;
    public int propCount;

    public ActorLevelParser(JSONObject json){
        super(json);
    }

    public void parse() {
        userId = getLong("userId");
        nickname = getString("nickname");
        actorLevel = getInt("actorLevel");
        richLevel = getInt("richLevel");
        nextActorLevel = getInt("nextActorLevel");
        needAmount = getLong("need");
        // propCount keeps its earlier value (0 on a fresh object) when the key is absent or its
        // string is empty.
        if (json.has("propList")) {
            String propList = getString("propList");
            if (!TextUtils.isEmpty(propList)) {
                JSONArray propArray = null;
                try {
                    propArray = NBSJSONArrayInstrumentation.init(propList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                propCount = AppUtils.findErrorCode(propArray);
            }
        }
    }

    public void release() {
        json = null;
    }
}
