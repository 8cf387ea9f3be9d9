/*
 * Rebuilds GiftManager's gift categories from a catalogList JSON array, in which each catalog has
 * a name, an id and a list of gift ids. Existing categories are cleared only when the array is
 * non-empty, so an empty list leaves them as they were. After all catalogs are added,
 * updateCategories runs and one extra stock category is appended.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *礼物类目列表和对应礼物id列表
 */
@NBSInstrumented
public class GiftCatalogParser extends BaseJsonMessage {

    public GiftCatalogParser(JSONObject json) {
        super(json);

    }

    public void parse() {
        try {
            JSONArray catalogArray = NBSJSONArrayInstrumentation.init(getString("catalogList"));
            if (catalogArray != null && catalogArray.length() > 0) {
                GiftManager.getInstance().clearCategories();
                JSONObject jsonObject;
                for (int i = 0; i < catalogArray.length(); i++) {
                    jsonObject = catalogArray.optJSONObject(i);
                    String catalogName = jsonObject.optString("catalogName");
                    int catalogId = jsonObject.optInt("catalogId");
                    JSONArray giftIdArray = jsonObject.optJSONArray("list");
                    if (giftIdArray != null && giftIdArray.length() > 0) {
                        for (int j = 0; j < giftIdArray.length(); j++) {
                            int giftId = giftIdArray.optInt(j);
                            // Each gift id is registered through both GiftManager calls with the
                            // same catalog id and name; a non-integer id reads as 0.
                            GiftManager.getInstance().addCategoryGift(catalogId, catalogName, giftId);
                            GiftManager.getInstance().addGiftToCategory(catalogId, catalogName, giftId);
                        }

                    }
                }
                GiftManager.getInstance().updateCategories();

                // 增加库存礼物分类
                GiftCategory stockCategory = new GiftCategory();
                stockCategory.setCategoryId(256);
                stockCategory.setCategoryName(AppUtils.getStringRes(R.string.kk_gift_category_stock));
                GiftManager.getInstance().addCategory(stockCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
