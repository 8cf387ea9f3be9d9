/*
 * Static helpers that map one user JSON object to a UserInfo, UserProfile, SeatUser or
 * ExtendedStats, each returning null for a null object and otherwise a new instance. Fields are
 * read with optInt, optLong and optString, so missing keys become 0 or an empty string rather than
 * errors. parseUser, used by DateJoinParser, DateUserListParser and RichRankParser, is the only
 * one that parses nested JSON text.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.struct.ExtendedStats;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class UserJsonParser {
    /**
     * Reads the avatar from "portrait", as parseUser does, not from the portrait_path_128 key that
     * RoomSeatParser and RoomUserListParser read.
     */
    public static UserInfo parseBasicUser(JSONObject userJson) {
        if(userJson == null)
            return null;

        UserInfo basicUser = new UserInfo();
        basicUser.setUserId(userJson.optInt("userId"));
        basicUser.setNickName(userJson.optString("nickname"));
        basicUser.setPortrait(userJson.optString("portrait"));
        basicUser.setGender(userJson.optInt("gender"));
        return basicUser;
    }

    /**
     * Carries the same basic fields as parseBasicUser, plus avatar border settings and income.
     */
    public static UserProfile parseAnchorInfo(JSONObject userJson) {
        if (userJson == null) {
            return null;
        }
        UserProfile anchorInfo = new UserProfile();
        anchorInfo.setUserId(userJson.optInt("userId"));
        anchorInfo.setNickName(userJson.optString("nickname"));
        anchorInfo.setPortrait(userJson.optString("portrait"));
        anchorInfo.setGender(userJson.optInt("gender"));
        //头像框
        anchorInfo.setAvatarBorderType(userJson.optInt("avatarBorderType"));
        anchorInfo.setLargeAvatarBorder(userJson.optString("largeAvatarBorder"));
        anchorInfo.setSmallAvatarBorder(userJson.optString("smallAvatarBorder"));
        //收入
        anchorInfo.setIncome(userJson.optLong("income"));
        return anchorInfo;
    }

    /**
     * Basic fields are set first. If nested prop, medal or validId text later fails to parse, the
     * exception is caught and the user is still returned with what was filled so far, while later
     * fields such as liveState and speaking keep their defaults.
     */
    public static SeatUser parseUser(JSONObject userJson) {
        if(userJson == null)
            return null;
        SeatUser user = new SeatUser();
        try {
            user.setUserId(userJson.optInt("userId"));
            user.setNickName(userJson.optString("nickname"));
            user.setAvatar(userJson.optString("portrait"));
            user.setGender(userJson.optInt("gender"));
            user.actorLevel = userJson.optInt("actorLevel");
            user.setActorTag(userJson.optInt("actorTag"));
            user.setRichLevel(userJson.optInt("richLevel"));
            // Only an isMys value of 1 sets the flag.
            user.setMys(userJson.optInt("isMys") == 1);
            //客户端类型
            user.platform = userJson.optInt("platform");
            user.setCharmValue(userJson.optInt("charmValue"));
            user.setRichValue(userJson.optInt("richValue"));
            user.micStatus = userJson.optInt("audioState");
            user.weekRichValue = userJson.optLong("weekRichValue");
            // The presence check keeps SeatUser's default seatNo when position is missing instead
            // of writing 0; DateJoinParser overwrites it afterwards anyway.
            if(userJson.has("position")) {
                user.seatNo = userJson.optInt("position");
            }
            // optString yields an empty string when propList is absent, so the array is parsed
            // only for non-empty text.
            String propListStr = userJson.optString("propList");
            if(!TextUtils.isEmpty(propListStr)) {
                JSONArray propsJson = NBSJSONArrayInstrumentation.init(propListStr);
                user.setPropList(AppUtils.findErrorCode(propsJson));
            }

            ArrayList<UserMedal> userMedals = null;
            String userMedal = userJson.optString("userMedal");
            if (!TextUtils.isEmpty(userMedal)) {
                userMedals = SnsResponseParser.parseMedalList(userMedal);
            }
            // userMedalList entries are appended after the userMedal ones; with only one field
            // present that list is used alone, and with neither, setMedals is not called.
            String userMedalList = userJson.optString("userMedalList");
            if (!TextUtils.isEmpty(userMedalList)) {
                if (userMedals == null)
                    userMedals = SnsResponseParser.parseMedalList(userMedalList);
                else {
                    userMedals.addAll(SnsResponseParser.parseMedalList(userMedalList));
                }
            }
            if (userMedals != null)
                user.setMedals(userMedals);
            //标识
            user.identity = userJson.optInt("identity");
            //靓号
            String validIdStr = userJson.optString("validId");
            // validId is a nested object held as text; an absent or empty value skips it and
            // leaves the id fields at SeatUser's defaults.
            if (!TextUtils.isEmpty(validIdStr)) {
                final JSONObject validIdJson = NBSJSONObjectInstrumentation.init(validIdStr);
                user.id = validIdJson.optInt("id");
                user.idType = validIdJson.optInt("idType");
                user.newIdType = validIdJson.optInt("newIdType");
                user.isLight = validIdJson.optInt("isLight");
                user.backIcon = validIdJson.optString("backIcon");
                user.iconType = validIdJson.optInt("iconType");
            }
            //是否直播
            user.liveState = userJson.optInt("liveState");
            //是否正在说话中
            if (userJson.optInt("isTalking") == 1) {
                user.speaking = true;
            } else {
                user.speaking = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Copies price, step, time and availableTime into currentPrice, priceStep, yearTotal and
     * allTotal; missing values become 0.
     */
    public static ExtendedStats parseAuctionUser(JSONObject userJson) {
        if(userJson == null)
            return null;
        ExtendedStats extStats = new ExtendedStats();
        extStats.setUserId(userJson.optLong("userId"));
        extStats.setNickName(userJson.optString("nickname"));
        //竞价
        extStats.currentPrice = userJson.optLong("price");
        //Steps
        extStats.priceStep = userJson.optLong("step");
        //加价时间
        extStats.yearTotal = userJson.optLong("time");
        //可用时间
        extStats.allTotal = userJson.optLong("availableTime");
        // The same presence check as in parseUser, so a missing position keeps ExtendedStats'
        // default seatNo.
        if(userJson.has("position")) {
            extStats.seatNo = userJson.optInt("position");
        }
        return extStats;
    }
}
