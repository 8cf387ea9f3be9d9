/*
 * Reads the sender fields of a user prop message, then sets props from its propList. parse is the
 * only entry point, and the class has no clear.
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
public class UserPropMessage extends BaseJsonMessage{
    public long userId;
    public String nickName;
    public int richLevel;
    public int props;
    public String content;

    public UserPropMessage(JSONObject json) {
        super(json);
    }

    public void parse() {
        userId =getLong("userId");
        nickName=getString("nickName");
        richLevel=getInt("richLevel");
        getBoolean("isMys");
        content=getString("content");
        // propList arrives as a string holding a JSON array. When it is missing or empty, props
        // stays 0.
        if (json.has("propList")){
            String propList=getString("propList");
            if (!TextUtils.isEmpty(propList)){
                JSONArray jsonArray=null;
                try {
                    jsonArray=NBSJSONArrayInstrumentation.init(propList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When the string fails to parse, jsonArray is still null here and is passed on as
                // null.
                props=AppUtils.findErrorCode(jsonArray);
            }
        }
    }
}
