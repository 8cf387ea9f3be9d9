/*
 * Turns one chat JSON message into a sender RoomMember, an optional receiver RoomMember, the text
 * content, a VIP emotion id and a string-to-long replace map, and keeps them in fields for the
 * getters. parse must run before the getters return anything but defaults, and it reads every key
 * through getInt and getString. The sender and receiver are each built only when their id is not
 * -1 and their nickname is non-null, so either may stay null. clear drops json, sender, receiver
 * and content, while chatType, emotionId, svipEmotion and replaceMap keep their values.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.UserLevelParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChatMessageParser extends BaseJsonMessage {

    /**
     * Null until parse finds an sUserId other than -1 together with a non-null sNickname.
     */
    private RoomMember sender;
    private RoomMember receiver;
    private String content;
    private int emotionId;

    private int chatType;
    private int svipEmotion;
    /**
     * Null unless replaceList is a non-empty string; filled by parse.
     */
    private HashMap<String, Long> replaceMap;

    public ChatMessageParser(JSONObject json) {
        super(json);
    }

    public HashMap<String, Long> getReplaceMap() {
        return replaceMap;
    }


    public int getChatType() {
        return chatType;
    }

    public RoomMember getSender() {
        return sender;
    }

    public RoomMember getReceiver() {
        return receiver;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEmotionId() {
        return emotionId;
    }

    /**
     * True only when the svipEmotion key parsed as 1; getEmotionId is meaningful only then.
     */
    public boolean isSvipEmotion() {
        return svipEmotion == 1;
    }

    public void parse() {
        int contentType = getInt("contentType");
        content = getString("content");
        DebugLog.info("MessageParser", "sendTxt content = " + content);

        chatType = getInt("chatType");
        int fansListRank = getInt("fansListRank");
        String tops = getString("tops");
        int senderId = getInt("sUserId");
        int senderIdentity = getInt("sIdentity");
        String senderNick = getString("sNickname");
        String senderPortruit = getString("sPortrait");
        int senderRichLevel = getInt("sRichLevel");
        int senderActorLevel = getInt("sActorLevel");
        String senderPropList = getString("sPropList");
        svipEmotion = getInt("svipEmotion"); //是否发的VIP表情
        int sIsRoomAdmin = getInt("sIsRoomAdmin");
        // emotionId is read from "id" only for VIP emotions; otherwise it keeps its previous
        // value, which is 0 on a fresh parser.
        if(svipEmotion == 1){
            emotionId = getInt("id");   // VIP表情的 id
        }

        int senderIsMysInt = getInt("sIsMys");
        boolean senderIsMys = senderIsMysInt == 1;

        if (senderId != -1 && senderNick != null) {
            sender = new RoomMember();
            sender.setUserId(senderId);
            sender.setNickName(senderNick);
            sender.setMys(senderIsMys);
            sender.identity = senderIdentity;
            // The sIsRoomAdmin value is stored as the sender's sessionType.
            sender.sessionType = sIsRoomAdmin;

            // Medals are skipped when sIsMys is 1. The two medal sources are merged: sUserMedal
            // comes first and sUserMedalList is appended, or sUserMedalList is used alone when the
            // first parse gives null.
            if (!senderIsMys) {
                ArrayList<UserMedal> senderUserMedal = SnsResponseParser.parseMedalList(getString("sUserMedal"));
                String senderUserMedalListStr = getString("sUserMedalList");
                if ( senderUserMedal == null) {
                    senderUserMedal = SnsResponseParser.parseMedalList(senderUserMedalListStr);
                } else {
                    senderUserMedal.addAll(SnsResponseParser.parseMedalList(senderUserMedalListStr));
                }
                if (senderUserMedal != null) {
                    sender.setMedalList(senderUserMedal);
                }
            }

            String sBLevelStr = getString("sBLevel");
            if (!TextUtils.isEmpty(sBLevelStr)) {
                // 设置用户成长等级
                UserLevelParser userLevelParser = new UserLevelParser();
                userLevelParser.parse(sBLevelStr);
                sender.setLevelInfo(userLevelParser.getLevelInfo());
            }

            if (senderPortruit != null) {
                // The portrait path gets a fixed image host in front and "!128" behind, so
                // "/a.jpg" becomes the host followed by "/a.jpg!128".
                sender.setPortrait("https://images.example" + senderPortruit + "!128");
            }
            sender.setRichLevel(senderRichLevel);
            sender.actorLevel = senderActorLevel;


            if (!TextUtils.isEmpty(senderPropList)) {
                try {
                    JSONArray propJArray = NBSJSONArrayInstrumentation.init(senderPropList);
                    // The prop list only yields the index that AppUtils.findErrorCode returns; a
                    // malformed array is logged and leaves errorIndex unset.
                    int errorIndex = AppUtils.findErrorCode(propJArray);
                    sender.setErrorIndex(errorIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.debug("MessageParser", "no propList value");
            }

            // tops is a JSON array of integers copied into badgeIds in order, so "[3,7]" gives [3,
            // 7]; a non-integer entry throws, and badgeIds is left unset.
            if (!TextUtils.isEmpty(tops)) {
                try {
                    JSONArray jarray = NBSJSONArrayInstrumentation.init(tops);
                    ArrayList<Integer> sendBageIds = new ArrayList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        sendBageIds.add(jarray.getInt(i));
                    }
                    sender.badgeIds = sendBageIds;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.debug("MessageParser", "no isNewTop value");
            }

        }

        // The receiver carries only its id, nickname, the dIsMys flag and the prop-list error
        // index, with none of the sender's medals, levels or portrait.
        int receiverId = getInt("dUserId");
        String receiverNick = getString("dNickname");
        int receiverIsMysInt = getInt("dIsMys");
        boolean receiverIsMys = receiverIsMysInt == 1;
        String receiverPropList = getString("dPropList");

        if (receiverId != -1 && receiverNick != null) {
            receiver = new RoomMember();
            receiver.setUserId(receiverId);
            receiver.setNickName(receiverNick);
            receiver.setMys(receiverIsMys);

            //解析结果保存
            if (!TextUtils.isEmpty(receiverPropList)) {
                try {
                    JSONArray propJArray = NBSJSONArrayInstrumentation.init(receiverPropList);
                    int errorIndex = AppUtils.findErrorCode(propJArray);
                    receiver.setErrorIndex(errorIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.debug("MessageParser", "no propList value");
            }
        }


        // Each replaceList entry is a two-element array [number, text]; the text becomes the key
        // and the number the value, so [[42,"abc"]] maps "abc" to 42. A later entry with the same
        // text overwrites the earlier one. A JSONException stops the loop but keeps the entries
        // already put.
        String replaceListStr = getString("replaceList");
        if (!TextUtils.isEmpty(replaceListStr)) {
            //存在有效的 table 需要转换
            replaceMap = new HashMap<String, Long>();
            try {
                JSONArray jarray = NBSJSONArrayInstrumentation.init(replaceListStr);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONArray replaceStore = (JSONArray) jarray.get(i);
                    replaceMap.put(replaceStore.getString(1), replaceStore.getLong(0));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void clear() {
        json = null;
        sender = null;
        receiver = null;
        content = null;
    }


    public String getContent() {
        return content;
    }

}
