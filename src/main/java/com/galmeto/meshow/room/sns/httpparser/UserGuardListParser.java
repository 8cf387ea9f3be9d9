/*
 * Reads a list of guard users, each with an optional guardInfo block that is parsed again from its
 * string form into a UserInfoBean. Guard fields go into that bean's setters as they stand, so
 * readers must look in the matching slots, for example the guard level in level and the expire
 * time in userId. The three icon entries are nested objects whose phone value is kept. parse
 * returns the TagCode, or -1 when it is absent or anything throws, and guardUsers grows across
 * calls.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.struct.UserGuardInfo;
import com.galmeto.meshow.struct.UserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class UserGuardListParser extends JsonParser {

    private static final String GUARD_ICON = "guardIcon";
    public ArrayList<UserGuardInfo> guardUsers = new ArrayList<UserGuardInfo>();
    /**
     * Stays 32 until a reply with TagCode 0 supplies maxCount.
     */
    public int maxCount = 32;

    @Override
    public long parse(String jsonStr) {
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String value = json.getString("TagCode");
                long result = (value != null) ? Integer.parseInt(value) : -1;
                if (result == 0) {
                    maxCount = getIntFrom(json, "maxCount");

                    if (json.has("userGuardList")) {
                        JSONArray array = json.getJSONArray("userGuardList");
                        for (int i = 0; i < array.length(); i++) {
                            // An element that is not an object throws ClassCastException, which
                            // ends parsing with -1 while keeping the users already added.
                            JSONObject userObj = (JSONObject) array.get(i);
                            if (userObj != null) {
                                UserGuardInfo user = new UserGuardInfo();

                                user.setUserId(getLongFrom(userObj, "userId"));
                                user.setNickName(getStringFrom(userObj, "nickName"));
                                user.setPortrait(getStringFrom(userObj, "portrait_path_128"));
                                user.setGender(getIntFrom(userObj, "gender"));

                                if (userObj.has("guardInfo")) {
                                    JSONObject guardInfo = null;
                                    // getString gives the value's text whether it is a nested
                                    // object or a JSON string, and init parses that text again.
                                    guardInfo = NBSJSONObjectInstrumentation.init(userObj.getString("guardInfo"));

                                    UserInfoBean userInfo = new UserInfoBean();
                                    // guardId goes to gender, guardName to nickname, guardLevel to
                                    // level and guardLeftTime to unusedLong.
                                    userInfo.setGender(getIntFrom(guardInfo, "guardId"));
                                    userInfo.setNickname(getStringFrom(guardInfo, "guardName"));
                                    userInfo.setLevel(getIntFrom(guardInfo, "guardLevel"));
                                    userInfo.setUnusedLong(getLongFrom(guardInfo, "guardLeftTime"));
                                    if (guardInfo.has(GUARD_ICON)) {
                                        JSONObject guardIcon = NBSJSONObjectInstrumentation.init(guardInfo
                                                .getString(GUARD_ICON));
                                        // guardIcon's phone becomes the badge; guardCarId then
                                        // goes to unusedInt and guardCarUrl's phone to
                                        // unusedString.
                                        userInfo.setBadge(getStringFrom(guardIcon, "phone"));
                                    }
                                    userInfo.setUnusedInt(getIntFrom(guardInfo, "guardCarId"));
                                    if (guardInfo.has("guardCarUrl")) {
                                        JSONObject guardCar = NBSJSONObjectInstrumentation.init(guardInfo
                                                .getString("guardCarUrl"));
                                        userInfo.setUnusedString(getStringFrom(guardCar, "phone"));
                                    }
                                    // guardExpireTime is stored in userId, not in a time field.
                                    userInfo.setUserId(getLongFrom(guardInfo, "guardExpireTime"));
                                    if (guardInfo.has("guardYearIcon")) {
                                        JSONObject yearIcon = NBSJSONObjectInstrumentation.init(guardInfo.getString("guardYearIcon"));
                                        // guardYearIcon's phone goes to signature. goldGuardLevel,
                                        // goldGuardName and goldGuardIcon's phone then fill rank,
                                        // unusedNote and portrait.
                                        userInfo.setSignature(getStringFrom(yearIcon, "phone"));
                                    }
                                    userInfo.setRank(getIntFrom(guardInfo, "goldGuardLevel"));
                                    userInfo.setUnusedNote(getStringFrom(guardInfo, "goldGuardName"));
                                    if (guardInfo.has("goldGuardIcon")) {
                                        JSONObject goLdIcon = NBSJSONObjectInstrumentation.init(guardInfo
                                                .getString("goldGuardIcon"));
                                        userInfo.setPortrait(getStringFrom(goLdIcon, "phone"));
                                    }
                                    user.setGuardInfo(userInfo);
                                }
                                guardUsers.add(user);
                            }
                        }
                    }
                }
                // Nonzero codes are returned here too, without touching the list.
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when TagCode is missing or after an exception.
        return -1;
    }
}
