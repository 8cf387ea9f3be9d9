/*
 * Turns one gift-sending message into a sender and a receiver RoomMember plus the gift details,
 * which callers read through getters after parse(). Keys prefixed "s" fill the sender and keys
 * prefixed "d" the receiver; each side gets level info from UserLevelParser, a medal list merged
 * from two keys, a portrait URL and a prop value from AppUtils.findErrorCode. The gift name is
 * replaced by GiftManager's name when it knows the id, the total comes from GiftManager, and
 * parse() also calls GiftManager.checkGift for the id.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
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
public class GiftTransactionParser extends BaseJsonMessage {

    private static final String TAG = "s0";

    public int hitTimes;
    private com.galmeto.kkcommon.struct.RoomMember sender;
    private com.galmeto.kkcommon.struct.RoomMember receiver;
    private int roomId;
    private int giftId;
    private String giftName;
    private int giftTotal;
    private int giftCount;
    private String unit;

    public GiftTransactionParser(JSONObject json) {
        super(json);
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getHitTimes() {
        return hitTimes;
    }

    public int getGiftTotal() {
        return giftTotal;
    }

    public int getRoomId() {
        return roomId;
    }

    public com.galmeto.kkcommon.struct.RoomMember getSender() {
        return sender;
    }

    public com.galmeto.kkcommon.struct.RoomMember getReceiver() {
        return receiver;
    }

    public String getUnit() {
        return unit;
    }

    public void parse() {
        int sUserId = getInt("sUserId");
        String sNickName = getString("sNickname");
        // Mystery status is true only for the exact value 1; any other value reads as false.
        boolean isMys = getInt("sIsMys") == 1;
        int sGender = getInt("sGender");
        int sPlatform = getInt("sPlatform");
        int sIdentity = getInt("sIdentity");
        String sPortrait = getString("sPortrait");
        int sRichLevel = getInt("sRichLevel");
        String sPropList = getString("sPropList");
        int sIsRoomAdmin = getInt("sIsRoomAdmin");
        int sActorLevel = getInt("sActorLevel");
        int sStarLevel = getInt("sStarLevel");
        sender = new com.galmeto.kkcommon.struct.RoomMember();
        sender.setUserId(sUserId);
        sender.setNickName(sNickName);
        sender.setMystery(isMys);
        sender.setGender(sGender);
        sender.platform = sPlatform;
        sender.identity = sIdentity;
        sender.setRoomAdmin(sIsRoomAdmin);
        sender.actorLevel = sActorLevel;
        sender.setStarLevel(sStarLevel);

        // The level string is parsed only when non-empty; otherwise no level info is set on the
        // sender.
        String senderLeveString = getString("sBLevel");
        if (!TextUtils.isEmpty(senderLeveString)) {
            UserLevelParser userLevelParser = new UserLevelParser();
            userLevelParser.parse(senderLeveString);
            sender.setLevelInfo(userLevelParser.getLevelInfo());
        }

        // 解析勋章列表
        ArrayList<UserMedal> userMedalList = SnsResponseParser.parseMedalList(getString("sUserMedal"));
        // The medal list combines "sUserMedal" and "sUserMedalList": when the first parses to null
        // the second is used alone, otherwise the second's medals are appended after the first's.
        // The list is set on the sender only when the result is non-null.
        String userMedalListJson = getString("sUserMedalList");
        if (userMedalList == null) {
            userMedalList = SnsResponseParser.parseMedalList(userMedalListJson);
        } else {
            userMedalList.addAll(SnsResponseParser.parseMedalList(userMedalListJson));
        }
        if (userMedalList != null) {
            sender.setMedalList(userMedalList);
        }

        //设置头像的url
        if (sPortrait != null) {
            // The sender's portrait URL ends in "!128" while the receiver's ends in "!60"; each is
            // built only when its portrait string is non-null.
            sender.setPortraitUrl("https://images.example" + sPortrait + "!128");
        }
        sender.setRichLevel(sRichLevel);

        try {
            // A malformed prop list string is caught below and leaves the sender's prop value
            // unset; an empty one is only logged.
            if (!TextUtils.isEmpty(sPropList)) {
                JSONArray propArray = NBSJSONArrayInstrumentation.init(sPropList);
                int errorCode = AppUtils.findErrorCode(propArray);
                sender.setPropValue(errorCode);
            } else {
                DebugLog.debug(TAG, "no propList value");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The receiver is read from the "d" keys the same way as the sender, but without platform,
        // identity or room-admin values.
        int dUserId = getInt("dUserId");
        String dNickName = getString("dNickname");
        boolean isDMys = getInt("dIsMys") == 1;
        String dPropList = getString("dPropList");
        String dPortrait = getString("dPortrait");
        int dGender = getInt("dGender");
        int dRichLevel = getInt("dRichLevel");
        int dActorLevel = getInt("dActorLevel");
        int dStarLevel = getInt("dStarLevel");
        receiver = new com.galmeto.kkcommon.struct.RoomMember();
        receiver.setUserId(dUserId);
        receiver.setNickName(dNickName);
        receiver.setMystery(isDMys);
        receiver.setGender(dGender);
        receiver.setRichLevel(dRichLevel);
        receiver.actorLevel = dActorLevel;
        receiver.setStarLevel(dStarLevel);

        //设置头像的url
        if (dPortrait != null) {
            receiver.setPortraitUrl("https://images.example" + dPortrait + "!60");
        }
        String receiverLeveString = getString("dBLevel");
        if (!TextUtils.isEmpty(receiverLeveString)) {
            UserLevelParser userLevelParser = new UserLevelParser();
            userLevelParser.parse(receiverLeveString);
            receiver.setLevelInfo(userLevelParser.getLevelInfo());
        }
        // Same handling as the sender's prop list: a parse failure is printed and the receiver's
        // prop value stays unset.
        try {
            if (!TextUtils.isEmpty(dPropList)) {
                JSONArray propArray = NBSJSONArrayInstrumentation.init(dPropList);
                int errorCode = AppUtils.findErrorCode(propArray);
                receiver.setPropValue(errorCode);
            } else {
                DebugLog.debug(TAG, "no propList value");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // 解析勋章列表
        userMedalList = SnsResponseParser.parseMedalList(getString("dUserMedal"));
        // The receiver's medals merge "dUserMedal" and "dUserMedalList" by the same rule as the
        // sender's.
        userMedalListJson = getString("dUserMedalList");
        if (userMedalList == null) {
            userMedalList = SnsResponseParser.parseMedalList(userMedalListJson);
        } else {
            userMedalList.addAll(SnsResponseParser.parseMedalList(userMedalListJson));
        }
        if (userMedalList != null) {
            receiver.setMedalList(userMedalList);
        }

        try {
            // "dValidId" holds a nested JSON object in a string. Every field read from it is
            // required: the first missing or mistyped one throws, the exception is swallowed, and
            // fields before it stay set while those after it stay unset.
            if (json.has("dValidId")) {
                String validIdStr = getString("dValidId");
                if (!TextUtils.isEmpty(validIdStr)) {
                    JSONObject validIdJson = NBSJSONObjectInstrumentation.init(validIdStr);
                    receiver.validId = validIdJson.getInt("id");
                    receiver.idType = validIdJson.getInt("idType");
                    receiver.newIdType = validIdJson.getInt("newIdType");
                    receiver.isLight = validIdJson.getInt("isLight");
                    receiver.backIcon = validIdJson.getString("backIcon");
                    receiver.iconType = validIdJson.getInt("iconType");
                    receiver.endTime = validIdJson.getLong("endTime");
                    receiver.idState = validIdJson.getInt("idState");
                    receiver.isEnable = validIdJson.getInt("isEnable");
                }
            }
        }catch (Exception e){}

        roomId = getInt("roomId");
        giftId = getInt("giftId");
        giftName = getString("giftName");

        // The message's gift name is only a fallback: when GiftManager knows the id, its local
        // name wins.
        Gift gift = GiftManager.getInstance().getGift(giftId);
        if(gift != null) {
            giftName = gift.getName();
        }

        unit = getString("unit");
        giftCount = getInt("giftCount");
        hitTimes = getInt("hitTimes");
        getLong("time");
        // giftTotal comes from GiftManager for the id, not from the message.
        giftTotal = GiftManager.getInstance().getGiftTotal(giftId);
        GiftManager.getInstance().checkGift(giftId);
    }
}
