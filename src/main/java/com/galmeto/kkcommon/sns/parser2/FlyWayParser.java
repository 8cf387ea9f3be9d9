/*
 * Parses a MsgList of runway messages into two lists: flyWayList, which holds FlywayItem and
 * RunwayGiftItem marquee entries, and levelUpList, which holds GiftWinMessage objects.
 * parseMsgList reads each entry's type and hands the entry to parseFlyWay for type 1, to
 * GiftWinMessage for type 2 and to parseLevelUp for type 7; other types, and entries without a
 * type, are skipped. parseFlyWay reuses the sender, receiver, gift and hitTimes fields as scratch
 * state for the entry in progress, so it clears them first. The Context given to the constructor
 * is passed into each item it creates.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.room.flyway.FlywayItem;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.RunwayGiftItem;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.socket.GiftWinMessage;
import com.galmeto.kkcommon.struct.FlyWayLevelUpBean;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FlyWayParser extends BaseJsonMessage {

    private final String TAG = FlyWayParser.class.getSimpleName();
    private RoomMember sender;
    private RoomMember receiver;
    /**
     * sender, receiver, gift and hitTimes are set anew for each entry. An entry without sUser, dUser
     * or gift leaves that value null.
     */
    FlywayItem.FlywayContent gift;

    /**
     * Both lists are null until parseMsgList sees a non-empty MsgList string, and each such call
     * replaces them with new lists.
     */
    private ArrayList<GiftWinMessage> levelUpList;
    private ArrayList<MarqueeItem> flyWayList;
    private int hitTimes;
    private Context context;

    public FlyWayParser(Context context, JSONObject json) {
        super(json);
        this.context = context;
    }

    /**
     * Maps the whole entry onto FlyWayLevelUpBean through Gson; a null entry or a failed mapping
     * gives null, which the caller drops. The last three RunwayGiftItem arguments are fixed as two
     * empty strings and 0.
     */
    private RunwayGiftItem parseLevelUp(JSONObject json) {
        if (json == null) {
            return null;
        }
        String result = json.toString();
        FlyWayLevelUpBean bean = GsonUtil.fromJson(result, FlyWayLevelUpBean.class);
        if (bean == null) {
            return null;
        }
        return new RunwayGiftItem(context, bean.roomSource, bean.roomId, bean.screenType, bean.content, bean.valueType, "", "", 0L);
    }

    @NonNull
    private RoomMember parseUser(String str) throws JSONException {
        RoomMember dUser = new RoomMember();
        JSONObject userJsonObject = NBSJSONObjectInstrumentation.init(str);
        dUser.setNickName(userJsonObject.optString("nickname"));
        dUser.setMys(userJsonObject.optInt("isMys") == 1);
        dUser.setRichLevel(userJsonObject.optInt("richLevel"));
        dUser.setActorTag(userJsonObject.optInt("actorTag"));
        dUser.actorLevel = userJsonObject.optInt("actorLevel");
        dUser.setUserId(userJsonObject.optLong("userId"));

        try {
            if (userJsonObject.has("userMedalList")) {
                dUser.setMedalList(SnsResponseParser.parseMedalList(userJsonObject.getString("userMedalList")));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return dUser;
    }

    public ArrayList<GiftWinMessage> getLevelUpList() {
        return levelUpList;
    }

    public ArrayList<MarqueeItem> getFlyWayList() {
        return flyWayList;
    }


    public void parseMsgList() {
        String str = getString("MsgList");
        DebugLog.warn(TAG, "fly msg:" + str);
        if (!TextUtils.isEmpty(str)) {
            try {
                flyWayList = new ArrayList<>();
                levelUpList = new ArrayList<>();

                // A JSONException on any entry ends the loop, keeping the items already added to
                // both lists.
                JSONArray msgList = NBSJSONArrayInstrumentation.init(str);
                int length = msgList.length();
                JSONObject v;

                for (int i = 0; i < length; i++) {
                    v = (JSONObject) msgList.get(i);
                    if (v.has("type")) {
                        int type = v.getInt("type");
                        DebugLog.info(TAG, "type:" + type);

                        switch (type) {
                            case 1:
                                FlywayItem item = parseFlyWay(v);
                                if (item != null) {
                                    flyWayList.add(item);
                                }
                                break;

                            case 2:
                                // Type 2 entries are always added; GiftWinMessage parses itself
                                // from the entry.
                                GiftWinMessage winMsg = new GiftWinMessage(v);
                                winMsg.parseMessage();
                                levelUpList.add(winMsg);
                                break;

                            case 7:
                                RunwayGiftItem item1 = parseLevelUp(v);
                                if (item1 != null) {
                                    flyWayList.add(item1);
                                }
                                break;

                            default://其它不需要处理
                                break;
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private FlywayItem parseFlyWay(JSONObject json) {
        try {
            int sRoomSource = json.optInt("roomSource");
            int sScrType = json.optInt("screenType");
            long roomId = json.optLong("roomId");
            long time = json.optLong("time");
            int count = json.optInt("count");
            int valueType = json.optInt("valueType");
            long totalMoney = json.optLong("totalMoney");
            hitTimes = json.optInt("hitTimes");
            // Cleared so that an entry without sUser, dUser or gift does not carry over the
            // previous entry's values.
            sender = null;
            receiver = null;
            gift = null;

            if (json.has("sUser")) {
                String str = json.getString("sUser");
                if (!TextUtils.isEmpty(str)) {
                    //发送者
                    sender = parseUser(str);
                }
            }

            if (json.has("dUser")) {
                String str = json.getString("dUser");
                if (!TextUtils.isEmpty(str)) {
                    //接收者
                    receiver = parseUser(str);
                }
            }

            if (json.has("gift")) {
                String str = json.getString("gift");
                if (!TextUtils.isEmpty(str)) {
                    //礼物
                    gift = new FlywayItem.FlywayContent();
                    JSONObject giftJsonObject = NBSJSONObjectInstrumentation.init(str);
                    gift.giftId = giftJsonObject.optInt("giftId");
                    gift.label = giftJsonObject.optString("unit");
                    // When the id is known to GiftManager, its gift name replaces the giftName
                    // from the message.
                    Gift g = GiftManager.getInstance().getGiftById(gift.giftId);
                    gift.text = giftJsonObject.optString("giftName");
                    if (g != null) {
                        gift.text = g.getName();
                    }
                }
            }
            FlywayItem flyWay = new FlywayItem(context, sRoomSource, roomId, sScrType, time, count, hitTimes, sender, receiver, gift);

            // maxCount is valueType + 2 for a positive valueType and 0 otherwise, so valueType 3
            // gives type 5 and valueType 0 gives 0; priority keeps the raw valueType.
            int maxCount = 0;
            if (valueType > 0) {
                maxCount = valueType + 2;
            }
            flyWay.priority = valueType;
            flyWay.setType(maxCount);

            DebugLog.info(TAG, "red" + " setMarqueeMaxCount" + " valueType = " + valueType + ",count=" + maxCount);

            // The item's timestamp field carries totalMoney from the message.
            flyWay.setTimestamp(totalMoney);
            return flyWay;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
