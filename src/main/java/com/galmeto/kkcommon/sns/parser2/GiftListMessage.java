/*
 * Turns the giftList array of a message into StockGift objects and hands them all to the shared
 * GiftManager in one addGifts call. A stock gift category is registered first when a context is
 * present. Each gift takes its name from the gift GiftManager already knows by the same id, if
 * there is one.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.content.Context;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GiftListMessage extends BaseJsonMessage {
    private static final String logTag = "c";

    private Context context;

    public GiftListMessage(JSONObject json, Context context) {
        super(json);
        this.context = context;
    }

    /**
     * giftJson must be a JSON array string. Any exception, whether from bad JSON, an element that
     * is not an object, or a wrongly typed field, is caught for the whole method, so no gift from
     * that list is added. An empty array adds neither gifts nor the category.
     */
    private void parseGifts(String giftJson) {
        DebugLog.info(logTag, "parseGift->" + giftJson);
        try {
            JSONArray giftArray = NBSJSONArrayInstrumentation.init(giftJson);

            int count = giftArray.length();
            if (count > 0) {
                ArrayList<Gift> sendGift = new ArrayList<Gift>();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = (JSONObject) giftArray.get(i);
                    DebugLog.warn(logTag,"gift json:"+obj.toString());

                    // Keys that are missing leave that StockGift field at its default, and every
                    // gift built here is flagged as an activity gift.
                    StockGift stockGift = new StockGift();

                    if (obj.has("giftId"))
                        stockGift.setId(obj.getInt("giftId"));
                    if (obj.has("giftName"))
                        stockGift.setName(obj.getString("giftName"));

                    // 礼物名以fullGift里的为准
                    ObjectUtils.ifNotEmpty(GiftManager.getInstance().findGift(stockGift.getId()), fullGift -> stockGift.setName(fullGift.getName()));

                    if (obj.has("unit"))
                        stockGift.setUnit(obj.getString("unit"));
                    if (obj.has("sendPrice"))
                        stockGift.setSendPrice(obj.getLong("sendPrice"));
                    if (obj.has("desc"))
                        stockGift.setDesc(obj.getString("desc"));
                    if (obj.has("interval"))
                        stockGift.setInterval(obj.getLong("interval"));
                    if (obj.has("maxPerDay"))
                        stockGift.setMaxPerDay(obj.getInt("maxPerDay"));
                    if (obj.has("maxKeep"))
                        stockGift.setMaxKeep(obj.getInt("maxKeep"));
                    if (obj.has("toast"))
                        stockGift.setToast(obj.getString("toast"));
                    stockGift.setActivityGift(true);
                    sendGift.add(stockGift);
                }
                // The category is created with id 256 and a name from a string resource, so it is
                // skipped when no context was passed; the gifts are still added.
                if (null != context) {
                    GiftCategory category = new GiftCategory();
                    category.setCategoryId(256);
                    category.setCategoryName(context.getString(R.string.kk_gift_category_stock));
                    GiftManager.getInstance().addCategory(category);
                }
                GiftManager.getInstance().addGifts(sendGift, true, true);
                sendGift.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is parsed when the message has no giftList key. The list is read with the base class
     * getString, so it arrives as a string holding JSON.
     */
    public void parse() {
        if (json.has("giftList"))
            parseGifts(getString("giftList"));
    }
}
