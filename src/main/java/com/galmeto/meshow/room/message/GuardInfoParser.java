/*
 * Reads guard details into a UserInfoBean, but only when the "guardInfo" key is present; otherwise
 * getGuardInfo stays null. The "guardIcon" value is itself a JSON object string, and its optional
 * "phone" and "web" entries are stored on the same bean. clear() drops the JSON reference, so
 * parse has to run before it.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.meshow.struct.UserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class GuardInfoParser extends BaseJsonMessage {

    /**
     * Null until parse sees "guardInfo"; each such parse replaces it with a new bean.
     */
    UserInfoBean guardInfo;
    public GuardInfoParser(JSONObject json) {
        super(json);
    }

    public UserInfoBean getGuardInfo(){
        return guardInfo;
    }
    
    public void parse() {
        try{
            if (json.has("guardInfo")){
                json.has("pathPrefix");
                guardInfo = new UserInfoBean();
                guardInfo.setGender((int)(getInt("guardId")));
                guardInfo.setNickname(getString("guardName"));
                guardInfo.setLevel(getInt("guardLevel"));
                guardInfo.setUnusedInt(getInt("guardCarId"));
                guardInfo.setUnusedString("" + getString("guardCarUrl"));
                if(json.has("guardIcon")){
                    // guardIcon is parsed from a string, not read as a nested object. A malformed
                    // value throws and is caught below, which leaves the bean with only the fields
                    // set before it.
                    JSONObject iconObject = NBSJSONObjectInstrumentation.init(getString("guardIcon"));
                    if(iconObject.has("phone")){
                        guardInfo.setBadge("" + iconObject.getString("phone"));
                    }
                    if(iconObject.has("web")){
                        guardInfo.setUnusedText("" + iconObject.getString("web"));
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void clear(){
        json = null;
    }
}
