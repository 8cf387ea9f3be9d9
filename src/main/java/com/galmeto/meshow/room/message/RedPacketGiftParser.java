/*
 * Reads the "giftList" JSON array string into RedPacketGift entries, each with an id, a name and a
 * price. A missing "giftList" or an empty array leaves the list empty. Missing keys on an element
 * keep that entry's defaults. Any exception, including a non-object element failing the cast,
 * stops the loop but keeps the gifts added before it.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.RedPacketGift;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class RedPacketGiftParser extends BaseJsonMessage {

    /**
     * Appended to on each parse and never cleared.
     */
    private ArrayList<RedPacketGift> gifts;

    public RedPacketGiftParser(JSONObject json) {
        super(json);
        gifts = new ArrayList<>();
    }

    public ArrayList<RedPacketGift> getGifts() {
        return gifts;
    }

    public void parse() {
        try {
            if(json.has("giftList")) {
                JSONArray array = NBSJSONArrayInstrumentation.init(json.getString("giftList"));
                DebugLog.info("RedPacketGfitParser", "RedPacket GfitParser = " + array);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject)array.get(i);
                        RedPacketGift item = new RedPacketGift();
                        if(object.has("giftId")) {
                            item.giftId = object.getInt("giftId");
                        }
                        if(object.has("giftName")) {
                            item.giftName = object.getString("giftName");
                        }
                        if(object.has("price")) {
                            item.price = object.getLong("price");
                        }
                        gifts.add(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Releases only the JSON; gifts already parsed stay available through getGifts.
     */
    public void clear(){
        json = null;
    }
}
