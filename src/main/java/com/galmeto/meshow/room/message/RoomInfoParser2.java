/*
 * Reads room info: the room and user ids, the nicknames, the guard name, and two counts derived
 * from prop-list JSON strings through AppUtils.findErrorCode. parse runs under a private lock, so
 * concurrent parse calls on one instance do not interleave their field writes; the getters are not
 * synchronized. getUserCount reads from the JSON on every call instead of from a parsed field.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomInfoParser2 extends BaseJsonMessage {
    private long userId;
    private long roomId;
    private String nickname;
    private String roomOwnerNickname;
    private String guardName;
    /**
     * A per-instance monitor, used only by parse.
     */
    private Object lock = new Object();
    private int propCount;
    
    private int roomOwnerPropCount;

    public RoomInfoParser2(JSONObject json) {
        super(json);
    }

    public void setRoomSource(int roomSource) {}
    public void setScreenType(int screenType) {}

    public String getGuardName() {
        return guardName;
    }

    public String getNickname() {
        return nickname;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomOwnerNickname() {
        return roomOwnerNickname;
    }

    public int getRoomOwnerPropCount() {
        return roomOwnerPropCount;
    }

    public long getUserId() {
        return userId;
    }

    public int getPropCount() {
        return propCount;
    }
    public void parse() {
        synchronized (lock) {
            try {
                setRoomSource(getInt("roomSource"));
                setScreenType(getInt("screenType"));
                roomId = (getLong("roomId"));
                userId = (getLong("userId"));

                nickname = getString("nickname");

                roomOwnerNickname = getString("roomOwnerNickname");

                getLong("guardId");

                guardName = getString("guardName");
                
                String propList = getString("propList");
                
                // An empty or absent propList keeps propCount at its earlier value, 0 on a fresh
                // parser. A malformed list is logged and also leaves the count unchanged, and
                // parsing continues with the owner list.
                if(!TextUtils.isEmpty(propList)){
                    try {
                        JSONArray array = NBSJSONArrayInstrumentation.init(propList);
                        propCount = AppUtils.findErrorCode(array);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                
                String roomOwnerPropList = getString("roomOwnerPropList");
                
                // The owner list has its own try block, so a malformed propList does not stop
                // roomOwnerPropCount from being set.
                if(!TextUtils.isEmpty(roomOwnerPropList)){
                    try {
                        JSONArray array = NBSJSONArrayInstrumentation.init(roomOwnerPropList);
                        roomOwnerPropCount = AppUtils.findErrorCode(array);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The room's audience count carried by the room info message (0 when absent). */
    public int getUserCount() {
        return getInt("userCount");
    }
}
