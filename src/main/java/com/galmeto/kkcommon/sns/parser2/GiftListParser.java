/*
 * Replaces the gift list of the first category with id 0 with gifts picked, in order, by the ids
 * in the message's "giftIdList" array. parse() logs the JSON, collects the ids, has GiftManager
 * load its gift list, looks each id up in the manager's gift map and then rewrites that category's
 * list in place. Any exception stops the work silently.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GiftListParser extends BaseJsonMessage {

    private static final String TAG = "v0";

    public GiftListParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        DebugLog.info(TAG, "json = " + (json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) json) : json.toString()));
        try {
            JSONArray arr = json.getJSONArray("giftIdList");
            // An empty array returns early, so the category keeps its current gifts instead of
            // being emptied.
            if (arr.length() <= 0) {
                return;
            }

            ArrayList<Integer> giftIdList = new ArrayList<Integer>();
            ArrayList<Gift> giftList = new ArrayList<Gift>();

            for (int i = 0; i < arr.length(); i++) {
                // Each element must be a JSON integer; anything else throws ClassCastException,
                // caught below, and no category changes.
                giftIdList.add((Integer) arr.get(i));
            }
            GiftManager.getInstance().loadGiftList();
            //首先加载本地的giftlist
            HashMap<Integer, Gift> gifts = GiftManager.getInstance().getGiftMap();
            if (gifts == null) {
                return;
            }

            for (Integer gift : giftIdList) {
                // An id absent from the map adds a null entry, keeping the list the same length
                // and order as the ids.
                giftList.add(gifts.get(gift));
            }

            // 只替换第一个分类 id 为 0 且礼物列表不为空的分类
            for (GiftCategory category : GiftManager.getInstance().getCategories()) {
                if (category.getCategoryId() == 0 && category.getGifts() != null) {
                    category.getGifts().clear();
                    category.getGifts().addAll(giftList);
                    break;
                }
            }
        } catch (Exception e) {
            //nothing to do
        }
    }
}
