/*
 * Turns a "giftList" string of quantity entries into stock copies of gifts GiftManager already
 * knows. parseList is the entry point and does nothing without the key.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.content.Context;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListMessage2 extends BaseJsonMessage {

	private static final String logTag = GiftListMessage2.class.getSimpleName();

	private Context context;

	public GiftListMessage2(JSONObject jo, Context context) {
		super(jo);
		this.context = context;
	}



	/**
	 * Entries lacking giftId, naming an unknown gift, or with quantity 0 or less are dropped;
	 * {giftId:7, quantity:3} yields a copy of gift 7 with count 3. A non-object entry throws
	 * ClassCastException, caught below, so no gift of the batch is added.
	 */
	private void parseGiftList(String list) {
		DebugLog.info(logTag, "parseGift->" + list);
		try {
			JSONArray array = NBSJSONArrayInstrumentation.init(list);
			int len = array.length();
			if (len > 0) {
				ArrayList<Gift> buffer = new ArrayList<Gift>();
				for (int i = 0; i < len; i++) {
					JSONObject jsonItem = (JSONObject) array.get(i);
					DebugLog.warn(logTag, "gift json:" + jsonItem.toString());
					if (jsonItem.has("giftId")) {
						int giftId = jsonItem.getInt("giftId");
						Gift source = GiftManager.getInstance().getGiftById(giftId);
						if (source != null) {
							StockGift gift = new StockGift(source);
							gift.setGiftCount(jsonItem.has("quantity") ? jsonItem.getLong("quantity") : 0);
							gift.setActivityGift(false);
							if(gift.getGiftCount() > 0) {
								buffer.add(gift);
							}
						}
					}
				}

				// Runs even when every entry was dropped, as long as the array was not empty.
				if (context != null) {
					GiftCategory category = new GiftCategory();
					category.setCategoryId(256);
					category.setCategoryName(context.getString(R.string.kk_gift_category_stock));
					GiftManager.getInstance().addCategory(category);
				}
				GiftManager.getInstance().addGifts(buffer, false, true);
				buffer.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void parseList() {
		if (json.has("giftList"))
			parseGiftList(getString("giftList"));
	}

}
