/*
 * Reads one page of room members: the paging counters count, startIndex, userCount and guestCount,
 * and a "userList" array turned into RoomMember objects. parseRoomMembers stores the counters and
 * hands the list text to parseUserList, which appends one member per element to users; the getters
 * return these results. Each member collects profile fields, levels, props, medals, a block of
 * special-id attributes, avatar border settings and a live state.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomMemberParser extends BaseJsonMessage {

    private ArrayList<RoomMember> users = new ArrayList<RoomMember>();
    /**
     * These four counters are copied straight from the message; a key that is absent leaves 0
     * through optInt.
     */
    private int count, startIndex, userCount, guestCount;

    public RoomMemberParser(JSONObject json) {
        super(json);
    }

    public int getCount() {
        return count;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public ArrayList<RoomMember> getUsers() {
        return users;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void parseRoomMembers() {
        count = json.optInt("count");
        startIndex = json.optInt("startIndex");
        json.optInt("endIndex");
        userCount = json.optInt("userCount");
        guestCount = json.optInt("guestCount");
        String userListStr = getString("userList");

        // A null list only logs a debug line, which leaves users empty while the counters keep the
        // values already read.
        if (userListStr != null) {
            parseUserList(userListStr);
        } else {
            DebugLog.debug("RoomMemParser", "userListStr=null");
        }
    }

    /**
     * Each field is copied only when it is present, so otherwise a member keeps the RoomMember
     * defaults. The exceptions are gender, which falls back to 1, and actorTag, which becomes 0
     * through optInt. A JSON error ends the loop, and members added before it are kept.
     */
    private void parseUserList(String userList) {
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(userList);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                RoomMember user = new RoomMember();
                JSONObject jo = (JSONObject) array.get(i);
                if (jo.has("userId")) {
                    user.setUserId(jo.getInt("userId"));
                }
                if (jo.has("nickname")) {
                    user.setNickName(jo.getString("nickname"));
                }
                if (jo.has("portrait_path_128")) {
                    user.setAvatar(jo.getString("portrait_path_128"));
                }
                if (jo.has("gender")) {
                    user.setGender(jo.getInt("gender"));
                } else {
                    user.setGender(1);
                }
                if (jo.has("actorLevel")) {
                    user.actorLevel = jo.getInt("actorLevel");
                }
                user.setActorTag(jo.optInt("actorTag"));
                if (jo.has("richLevel")) {
                    user.setRichLevel(jo.getInt("richLevel"));
                }
                // isMys becomes true only for the value 1.
                if (jo.has("isMys")) {
                    user.setMys(jo.getInt("isMys") == 1);
                }
                if (jo.has("platform")) {
                    user.platform = jo.getInt("platform");
                }

                // The propList text is parsed again as an array and passed through
                // AppUtils.findErrorCode, whose result becomes the member's prop list.
                if (jo.has("propList")) {
                    JSONArray propArray = NBSJSONArrayInstrumentation.init(jo.getString("propList"));
                    user.setPropList(AppUtils.findErrorCode(propArray));
                }

                // Medals from userMedal and userMedalList are merged into one list, with the
                // second parsed list appended to the first. setMedals runs only when at least one
                // of the two keys was present.
                ArrayList<UserMedal> medals = null;
                if (jo.has("userMedal")) {
                    String m = jo.getString("userMedal");
                    if (m != null) {
                        medals = SnsResponseParser.parseMedalList(m);
                    }
                }

                if (jo.has("userMedalList")) {
                    String m = jo.getString("userMedalList");
                    if (medals == null) {
                        medals = SnsResponseParser.parseMedalList(m);
                    } else {
                        medals.addAll(SnsResponseParser.parseMedalList(m));
                    }
                }
                if (medals != null) {
                    user.setMedals(medals);
                }

                if (jo.has("identity")) {
                    user.identity = jo.getInt("identity");
                }
                // validId holds a JSON object as text. An empty string skips it, and each of id,
                // idType, newIdType, isLight, backIcon and iconType is copied only if present.
                if (jo.has("validId")) {
                    String validIds = jo.getString("validId");

                    if (!TextUtils.isEmpty(validIds)) {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(validIds);
                        if (jsonObject.has("id")) {
                            user.validId = jsonObject.getInt("id");
                        }
                        if (jsonObject.has("idType")) {
                            user.validIdType = jsonObject.getInt("idType");
                        }
                        if (jsonObject.has("newIdType")) {
                            user.newValidIdType = jsonObject.getInt("newIdType");
                        }
                        if (jsonObject.has("isLight")) {
                            user.validIdLight = jsonObject.getInt("isLight");
                        }
                        if (jsonObject.has("backIcon")) {
                            user.backIcon = jsonObject.getString("backIcon");
                        }
                        if (jsonObject.has("iconType")) {
                            user.iconType = jsonObject.getInt("iconType");
                        }
                    }

                }

                if (jo.has("avatarBorderType")) {
                    user.setAvatarBorderType(jo.getInt("avatarBorderType"));
                }
                if (jo.has("largeAvatarBorder")) {
                    user.setLargeAvatarBorder(jo.getString("largeAvatarBorder"));
                }
                if (jo.has("largeAvatarBorder")) {
                    user.setLargeAvatarBorderUrl(jo.getString("largeAvatarBorder"));
                }
                // The presence of onLive alone sets state 2, whatever its value; without it, state
                // is -1. For example, {"onLive":0} still gives state 2.
                if (jo.has("onLive")) {
                    user.state = 2;
                } else {
                    user.state = -1;
                }
                // Each parsed member is logged at info level before it is appended.
                DebugLog.info("RoomMemParser", "get mem->" + user);
                users.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
