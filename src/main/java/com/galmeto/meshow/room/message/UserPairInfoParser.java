/*
 * Parses a message between two users into fresh sender and receiver RoomMember objects, plus a
 * text content and an interval. The prop count for either side is set only when the matching
 * "sPropList" or "dPropList" key is present and non-empty. The count comes from
 * AppUtils.findErrorCode on the parsed array. Each parse replaces both members, so references
 * obtained earlier keep the old values.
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
public class UserPairInfoParser extends BaseJsonMessage {
    
    private RoomMember sender;
    private RoomMember receiver;
    private String content;
    private int interval;

    public UserPairInfoParser(JSONObject json) {
        super(json);
        
    }

    public String getContent() {
        return content;
    }


    public RoomMember getSender() {
        return sender;
    }
    
    public int getInterval(){
        return interval;
    }


    public RoomMember getReceiver() {
        return receiver;
    }


    public void parse() {
        sender = new RoomMember();
        receiver = new RoomMember();
        // Ids are read with getInt, so they pass through an int before reaching setUserId.
        sender.setUserId(getInt("sUserId"));
        sender.setNickname(getString("sNickname"));
        receiver.setUserId(getInt("dUserId"));
        receiver.setNickname(getString("dNickname"));
        content = (getString("content"));
        interval = getInt("interval");
        String propString = null;
        if(json.has("sPropList")){
            propString = getString("sPropList");
            // An empty string skips the count, leaving the sender's prop count at its default.
            if(!TextUtils.isEmpty(propString)){
                JSONArray array = null;
                try {
                    array = NBSJSONArrayInstrumentation.init(propString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sender.setPropCount(AppUtils.findErrorCode(array));
            }
        }
        // The receiver side repeats the sender's steps with its own key, reusing the propString
        // variable.
        if(json.has("dPropList")){
            propString = getString("dPropList");
            if(!TextUtils.isEmpty(propString)){
                
                JSONArray array = null;
                try {
                    array = NBSJSONArrayInstrumentation.init(propString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                receiver.setPropCount(AppUtils.findErrorCode(array));
            }
        }
    }

}
