package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GiftIdsParser extends BaseJsonMessage {
    private static final String TAG = "r0";

    public GiftIdsParser(JSONObject json) {
        super(json);
    }

    /**
     * icon and giftIdList are required. Any exception, including a missing key, is logged and
     * nothing is updated.
     */
    public void parseGiftIds() {
        DebugLog.info(TAG, "json = " + this.json.toString());
        try {
            int icon = this.json.getInt("icon");
            JSONArray giftIdList = this.json.getJSONArray("giftIdList");


            // With an empty list, only the icon is set. The refresh and category update below are
            // skipped.
            if (giftIdList.length() <= 0) {
                // 如果没有上报，则默认只有一个礼物
                GiftManager.getInstance().setStockGiftIds(new int[]{icon});
                return;
            }

            LinkedList<Integer> ids = new LinkedList<Integer>();
            for (int i = 0; i < giftIdList.length(); i++) {
                // An entry that is not an Integer throws ClassCastException, which the outer catch
                // logs before the list is stored.
                ids.add((Integer) giftIdList.get(i));
            }
            // Order matters: store the ids, refresh the stock gifts, then rebuild the categories.
            GiftManager.getInstance().setStockGiftList(ids, icon);
            GiftManager.getInstance().refreshStockGifts();
            GiftManager.getInstance().updateCategories();
        } catch (Exception e) {
            DebugLog.info(TAG, "parseGiftIds failed: " + e);
        }

    }

}
