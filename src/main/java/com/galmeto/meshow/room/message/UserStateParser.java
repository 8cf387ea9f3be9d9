/*
 * Reads a user state change: a count, a new RoomMember with an id, nickname, props, session type
 * and Mys flag, an isActive flag and a followed user id. parseUserState builds userInfo anew on
 * every call, and count stays -1 until it runs.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class UserStateParser extends BaseJsonMessage {
    private int count = -1;
    public RoomMember userInfo;
    public boolean isActive;
    public long followedId;

    public UserStateParser(JSONObject json) {
        super(json);
    }

    public int getCount() {
        return count;
    }

    public RoomMember getUserInfo() {
        return userInfo;
    }

    public void parseUserState() {
        count = getInt("count");
        userInfo = new RoomMember();
        userInfo.setUserId(getLong("userId"));
        userInfo.setNickName(getString("userNick"));
        // Props are set only when sPropList exists and its text is non-empty.
        if (json.has("sPropList")) {
            String pList = getString("sPropList");
            if (!TextUtils.isEmpty(pList)) {
                JSONArray propArray = null;
                try {
                    propArray = NBSJSONArrayInstrumentation.init(pList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userInfo.setPropList(AppUtils.findErrorCode(propArray));
            }
        }
        userInfo.setSessionType(getInt("isRoomAdmin"));
        // Mys is true only when mysType is 1, and isActive only when action is 1; the isRoomAdmin
        // value is stored as the session type.
        userInfo.setMys(getInt("mysType") == 1);
        isActive = getInt("action") == 1;
        getLong("roomId");
        followedId = getLong("followedId");
        getString("followedNick");
    }
}
