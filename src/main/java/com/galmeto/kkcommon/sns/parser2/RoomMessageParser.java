/*
 * Copies the first entry of a MsgList array into a single ActivityInfo and reuses its fields under
 * other meanings: title holds the nickname, cover the content, id the user id, startTime the room
 * id, count the room source, level the screen type, description the portrait URL, status the rich
 * level and index the prop-list error index. The type comes from the outer message, not from the
 * entry.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomMessageParser extends BaseJsonMessage {
    /**
     * Starts as an empty ActivityInfo, so a message without MsgList leaves getMessage returning it
     * unchanged.
     */
    private ActivityInfo message = new ActivityInfo();

    public RoomMessageParser(JSONObject json) {
        super(json);
    }

    public ActivityInfo getMessage() {
        return message;
    }

    public void parseMsgList() {
        if (json.has("MsgList")) {

            JSONArray msgList;
            try {
                msgList = json.getJSONArray("MsgList");

                if (msgList != null && msgList.length() > 0) {
                    JSONObject msg = msgList.getJSONObject(0);
                    message.type = json.optInt("type");
                    message.title = msg.optString("nickname");
                    message.cover = msg.getString("content");
                    message.id = msg.getLong("userId");
                    message.startTime = msg.getLong("roomId");
                    message.count = msg.optInt("roomSource");
                    message.level = msg.optInt("screenType");

                    if (msg.has("portrait") && msg.getString("portrait") != null) {
                        message.description = "https://images.example" + msg.getString("portrait") + "!128";
                    }
                    message.status = msg.optInt("richLevel");
                    if (msg.has("propList")) {
                        String propListStr = msg.getString("propList");
                        if (!TextUtils.isEmpty(propListStr)) {
                            JSONArray propJArray = NBSJSONArrayInstrumentation.init(propListStr);
                            int errorIndex = AppUtils.findErrorCode(propJArray);
                            message.index = errorIndex;
                        }

                    }
                } else {
                    // An empty MsgList sets message to null, so getMessage returns null
                    // afterwards.
                    message = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
