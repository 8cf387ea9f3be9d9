/*
 * Builds the guest seat list from a "list" JSON array string, one UserProfile per element in array
 * order. Each element's "userProfile" goes through UserJsonParser.parseAnchorInfo. An empty
 * UserProfile is used when that object is missing or the parse returns null, so every element
 * produces an entry. Per-seat flags from the element are copied onto profile fields, while the
 * room-wide "isFree" value and avatar "prefix" are read once and applied to every entry.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GuestListParser2 extends BaseJsonMessage {
    
    /**
     * Appended to by parse and never cleared, so a second parse duplicates the entries.
     */
    private ArrayList<UserProfile> guestList;

    public GuestListParser2(JSONObject json) {
        super(json);
        guestList = new ArrayList<>();
    }
    
    public ArrayList<UserProfile> getGuestList(){
        return guestList;
    }
    

    public void parse() {
        
        String userListStr = getString("list");
        int vipFlag = getInt("isFree");
        String pathPrefix = json.optString("prefix");
        if(userListStr != null){
            try {
                JSONArray userList = NBSJSONArrayInstrumentation.init(userListStr);
                for (int i = 0; i < userList.length(); i++) {
                    // The cast requires each element to be a JSON object; any other element throws
                    // a ClassCastException, which the JSONException handler below does not catch.
                    JSONObject userObject = (JSONObject)userList.get(i);
                    JSONObject user = userObject.optJSONObject("userProfile");
                    UserProfile member = null;
                    if(user != null) {
                        member = UserJsonParser.parseAnchorInfo(user);
                    }
                    if(member == null){
                        member = new UserProfile();
                    }
                    // online2 is true only when isLock equals 1; any other value, or no key, gives
                    // false.
                    if(userObject.optInt("isLock") == 1){
                        member.online2 = true;
                    } else {
                        member.online2 = false;
                    }
                    
                    if(!TextUtils.isEmpty(pathPrefix)) {
                        member.setAvatar(pathPrefix + member.getAvatar());
                    }
                    // level holds the element's position, so the first seat gets 0 and each entry
                    // matches its list index.
                    member.level = i;
                    member.vipFlag = vipFlag;
                    member.fansCount2 = userObject.optInt("sortNo");
                    member.roomRole = userObject.optInt("isSilence");
                    member.banStatus = userObject.optInt("isBanSpeak");
                    member.guardFlag = userObject.optInt("isCloseCamera");
                    guestList.add(member);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            DebugLog.debug("MultipleGuestListParser", "userListStr=null");
        }
    }

}
