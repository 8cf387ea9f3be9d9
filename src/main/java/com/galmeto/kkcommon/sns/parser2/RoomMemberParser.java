/*
 * Builds a RoomMember for a user in a room, plus room-level counts, an optional car and sort
 * indexes, from one JSON message. parse() first reads the counts and two flags from the top level,
 * then parses the nested "userInfo" string, filling most member fields only when their key is
 * present. When that user is a mystery user and their "originalId" matches the application's
 * logged-in user id, the mystery id and nickname are also stored on KKCommonApplication. Callers
 * read the results through getters after parse().
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.UserLevelParser;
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

    /**
     * Created in the constructor, so getMember() is never null, even before parse() or when
     * userInfo is missing.
     */
    private com.galmeto.kkcommon.struct.RoomMember member;

    private Car car = null;
    private int userCount;
    private int guestCount;
    /**
     * Stays -1 unless the message carries "highLevelSortIndex", so callers can tell no such index
     * was sent.
     */
    private int highLevelSortIndex = -1;
    private int sortIndex;
    private int frontSortIndex;
    private boolean medalFlag;
    private int from;


    public RoomMemberParser(JSONObject json) {
        super(json);
        member = new com.galmeto.kkcommon.struct.RoomMember();
    }

    public Car getCar() {
        return car;
    }

    public int getFrom() {
        return from;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public int getHighLevelSortIndex() {
        return highLevelSortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getFrontSortIndex() {
        return frontSortIndex;
    }

    public com.galmeto.kkcommon.struct.RoomMember getMember() {
        return member;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean hasMedal() {
        return medalFlag;
    }

    public void parse() {
        userCount = getInt("userCount");
        guestCount = getInt("guestCount");
        from = getInt("from");

        member.setPotential(getBoolean("potential"));
        member.setSponsorUser(getBoolean("isSponsorUser"));
        String userInfo = getString("userInfo");
        // Without userInfo only a positive userId is copied; car, sort indexes, medal flag and the
        // rest keep their defaults.
        if (TextUtils.isEmpty(userInfo)) {
            // 没有 userInfo 字段时，只写入 userId
            if (getInt("userId") > 0)
                member.setUserId(getInt("userId"));
            return;
        }
        // A JSONException from a required field, a malformed nested string or userInfo itself
        // stops parsing at that point; fields set before it remain.
        try {
            JSONObject userInfoJson = NBSJSONObjectInstrumentation.init(userInfo);
            // enterFrom is read from the top-level message, not from userInfo, and set only when
            // non-empty.
            if (!TextUtils.isEmpty(getString("enterFrom"))) {
                member.setEnterFrom(getString("enterFrom"));
            }
            DebugLog.info("RoomMemberParser", getString("enterFrom") + "From");
            if (userInfoJson.has("actorLevel")) {
                member.actorLevel = userInfoJson.getInt("actorLevel");
            }
            if (userInfoJson.has("portrait")) {
                if (userInfoJson.getString("portrait") != null)
                    member.setPortraitUrl("https://images.example" + userInfoJson.getString("portrait") + "!128");
            }
            // A member with no "gender" key gets gender 1.
            if (userInfoJson.has("gender")) {
                member.setGender(userInfoJson.getInt("gender"));
            } else {
                member.setGender(1);
            }

            if (userInfoJson.has("richLevel")) {
                member.setRichLevel(userInfoJson.getInt("richLevel"));
            }

            if (userInfoJson.has("userId")) {
                member.setUserId(userInfoJson.getInt("userId"));
            }

            // optInt makes actorTag 0 when the key is missing.
            member.setActorTag(userInfoJson.optInt("actorTag"));

            if (userInfoJson.has("nickname")) {
                member.setNickName(userInfoJson.getString("nickname"));
            }
            if (userInfoJson.has("isRoomAdmin")) {
                member.setRoomAdmin(userInfoJson.getInt("isRoomAdmin"));
            }

            // Runs after "userId" and "nickname" are read, so a missing nickname falls back to the
            // id as text; user 12345 shows as "12345".
            if (member.getNickName() == null) {
                member.setNickName(String.valueOf(member.getUserId()));
            }
            if (userInfoJson.has("isMys")) {
                member.setMystery(userInfoJson.getInt("isMys") == 1);
            }
            // Reading originalId after isMys matters because the mystery check uses the flag just
            // set. When the current user's own id matches originalId, the application remembers
            // this member's mystery id and nickname.
            if (userInfoJson.has("originalId")) {
                long curId = userInfoJson.getLong("originalId");
                member.originalId = curId;
                if (member.isMystery()) {
                    long masterId = KKCommonApplication.getInstance().getUserId();
                    if (curId == masterId) {
                        KKCommonApplication.getInstance().setMysteryId(member.getUserId());
                        KKCommonApplication.getInstance().setMysteryNickName(member.getNickName());
                    }
                }
            }

            // The border strings come from optString, so missing keys give empty strings.
            member.setAvatarBorderType(userInfoJson.optInt("avatarBorderType")); //默认0
            member.setLargeAvatarBorder(userInfoJson.optString("largeAvatarBorder"));
            member.setSmallAvatarBorder(userInfoJson.optString("smallAvatarBorder"));

            if (userInfoJson.has("platform")) {
                member.platform = userInfoJson.getInt("platform");
            }
            if (userInfoJson.has("identity")) {
                member.identity = userInfoJson.getInt("identity");
            }

            // Each validId field is copied only if present, so a partial nested object does not
            // throw.
            if (userInfoJson.has("validId")) {
                String validIdStr = userInfoJson.getString("validId");
                if (!TextUtils.isEmpty(validIdStr)) {
                    JSONObject validIdJson = NBSJSONObjectInstrumentation.init(validIdStr);
                    if (validIdJson.has("id")) {
                        member.validId = validIdJson.getInt("id");
                    }
                    if (validIdJson.has("idType")) {
                        member.idType = validIdJson.getInt("idType");
                    }
                    if (validIdJson.has("newIdType")) {
                        member.newIdType = validIdJson.getInt("newIdType");
                    }
                    if (validIdJson.has("isLight")) {
                        member.isLight = validIdJson.getInt("isLight");
                    }
                    if (validIdJson.has("backIcon")) {
                        member.backIcon = validIdJson.getString("backIcon");
                    }
                    if (validIdJson.has("iconType")) {
                        member.iconType = validIdJson.getInt("iconType");
                    }
                }
            }

            // The prop value comes from AppUtils.findErrorCode over the parsed array; a missing
            // key or empty string only logs.
            if (userInfoJson.has("propList")) {
                String propList = userInfoJson.getString("propList");
                if (!TextUtils.isEmpty(propList)) {
                    JSONArray propArray = NBSJSONArrayInstrumentation.init(propList);
                    int errorCode = AppUtils.findErrorCode(propArray);
                    member.setPropValue(errorCode);
                } else {
                    DebugLog.debug("RoomMemberParser", "no propList value");
                }
            } else {
                DebugLog.debug("RoomMemberParser", "no vipList key");
            }

            //Car
            String carInfoStr = getString("carInfo");
            DebugLog.info("RoomMemberParser", "carInfoStr = " + carInfoStr);
            // A car is created only for a non-blank "carInfo" string, so getCar() returns null
            // otherwise; each car field is copied when present.
            if (carInfoStr != null && !TextUtils.isEmpty(carInfoStr.trim())) {
                car = new Car();
                JSONObject carJson = NBSJSONObjectInstrumentation.init(carInfoStr);
                if (carJson.has("name")) {
                    car.name = carJson.getString("name");
                }
                if (carJson.has("carPhotoUrl")) {
                    car.thumb = carJson.getString("carPhotoUrl");
                }
                if (carJson.has("specialEffectType")) {
                    car.kind = carJson.getInt("specialEffectType");
                }
                if (carJson.has("newSpecialEffectUrl")) {
                    car.url = carJson.getString("newSpecialEffectUrl");
                }
            }
            // Sort indexes are read only on this path, after the car, so a JSON failure earlier
            // leaves them at 0.
            sortIndex = getInt("sortIndex");
            frontSortIndex = getInt("frontSortIndex");
            if (json.has("highLevelSortIndex")) {
                highLevelSortIndex = getInt("highLevelSortIndex");
            }

            if (userInfoJson.has("medal")) {
                String medalStr = userInfoJson.getString("medal");
                if (!TextUtils.isEmpty(medalStr)) {
                    JSONArray propArray = NBSJSONArrayInstrumentation.init(medalStr);
                    // medalFlag only records that the "medal" array has at least one element; the
                    // medals themselves are not kept.
                    if (propArray.length() > 0) {
                        medalFlag = true;
                    }
                }
            }

            // 解析勋章列表
            ArrayList<UserMedal> userMedalList = null;
            // Medals from "userMedal" come first and those from "userMedalList" are appended.
            // Either key alone is enough, and the list is set only when non-null.
            if (userInfoJson.has("userMedal")) {
                userMedalList = SnsResponseParser.parseMedalList(userInfoJson.getString("userMedal"));
            }
            if (userInfoJson.has("userMedalList")) {
                String userMedalListJson = userInfoJson.getString("userMedalList");
                if (userMedalList == null) {
                    userMedalList = SnsResponseParser.parseMedalList(userMedalListJson);
                } else {
                    userMedalList.addAll(SnsResponseParser.parseMedalList(userMedalListJson));
                }
            }
            if (userMedalList != null) {
                member.setMedalList(userMedalList);
            }

            if (userInfoJson.has("specialType")) {
                member.setSpecialType(userInfoJson.getInt("specialType"));
            }

            // The "bLevel" string goes to UserLevelParser, and its level info is set on the member
            // only when the string is non-empty.
            if (userInfoJson.has("bLevel")) {
                String bLevelString = userInfoJson.getString("bLevel");
                if (!TextUtils.isEmpty(bLevelString)) {
                    UserLevelParser userLevelParser = new UserLevelParser();
                    userLevelParser.parse(bLevelString);
                    member.setLevelInfo(userLevelParser.getLevelInfo());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void afterParse() {

    }
}
