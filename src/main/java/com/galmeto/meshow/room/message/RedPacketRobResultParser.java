/*
 * Fills one QueueItem with the result of grabbing a red packet. It stores the sender and receiver
 * ids and nicknames, the sender's portrait and rich level, a count derived from the sender's prop
 * list, and the gift won. The gift name from the message is replaced by the local GiftManager's
 * name whenever that gift id is known there. Any exception ends parse, and the fields set so far
 * are kept.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.QueueItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class RedPacketRobResultParser extends BaseJsonMessage {

    /**
     * Created with the parser; parse fills it in place and getResult returns the same object.
     */
    private QueueItem result;

    public RedPacketRobResultParser(JSONObject json) {
        super(json);
        result = new QueueItem();
    }

    public QueueItem getResult() {
        return result;
    }

    public void parse() {
        DebugLog.info("RedPacketParser", "RedPacket RobResult Parser = " + NBSJSONObjectInstrumentation.toString(json));
        try{
            if(getString("redPaperId") != null) {
                result.url = (getString("redPaperId"));
            }
            result.bytes = (getLong("sUserId"));
            if(getString("sNickname") != null) {
                result.fileName = (getString("sNickname"));
            }
            result.lastModified = (getLong("dUserId"));
            if(getString("dNickname") != null) {
                result.mimeType = (getString("dNickname"));
            }
            if(getString("sPortrait") != null) {
                // The portrait path becomes a full image address by adding a fixed prefix and a
                // size suffix.
                result.savePath = "https://img.example" + getString("sPortrait") + "!128";
            }
            result.retryCount = getInt("sRichLevel");
            if(getString("sPropList") != null) {
                String propListStr = getString("sPropList");
                // An empty string is logged and leaves progress unset. A non-empty string that is
                // not a JSON array throws and ends parse before the gift fields are read.
                if(!TextUtils.isEmpty(propListStr)) {
                    JSONArray array = NBSJSONArrayInstrumentation.init(propListStr);
                    result.progress = AppUtils.findErrorCode(array);
                }else {
                    DebugLog.debug("RedPacketParser", "no propList value");
                }
            }
            result.errorCode = getInt("giftCount");
            result.maxRetries = getInt("giftId");
            if(getString("giftName") != null) {
                result.md5 = (getString("giftName"));
            }

            // The lookup uses maxRetries, which holds giftId from just above, so it must come
            // after that assignment. For example, a giftId of 7 that GiftManager knows overrides
            // the giftName from the message.
            Gift gift = GiftManager.getInstance().getGiftById(result.maxRetries);
            if (null != gift) {
                result.md5 = gift.getName();
            }

            if(getString("unit") != null) {
                result.errorMessage = (getString("unit"));
            }
            // getRedTime is checked as a string but read as a long.
            if(getString("getRedTime") != null) {
                result.createdAt = (getLong("getRedTime"));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void clear(){
        json = null;
    }
}
