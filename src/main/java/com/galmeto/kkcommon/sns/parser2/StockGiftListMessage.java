/*
 * Hands the stock gifts listed in the message's "list" string to GiftManager.replaceGifts;
 * parseList is the entry point and does nothing without the key.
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

public class StockGiftListMessage extends BaseJsonMessage {

	private static final String logTag = StockGiftListMessage.class.getSimpleName();
	private Context context;

	public StockGiftListMessage(JSONObject jo, Context context) {
		super(jo);
		this.context = context;
	}

	/**
	 * Unlike GiftListMessage2, every entry becomes a gift, even one without giftId, and no
	 * catalogue lookup is made; missing fields keep StockGift's defaults. A non-object entry or
	 * non-numeric field aborts the batch, so replaceGifts is not called.
	 */
	private void parseStockGiftList(String list) {
		DebugLog.info(logTag, "parseGiftTime->" + list);
		try {
			JSONArray array = NBSJSONArrayInstrumentation.init(list);
			int len = array.length();
			// An empty array skips both the category and replaceGifts.
			if (len > 0) {
				ArrayList<Gift> buffer = new ArrayList<Gift>();
				for (int i = 0; i < len; i++) {
					JSONObject jsonItem = (JSONObject) array.get(i);
					DebugLog.warn(logTag, "gift json:" + jsonItem.toString());
					StockGift gift = new StockGift();

					if (jsonItem.has("giftId")) {
						gift.setId(jsonItem.getInt("giftId"));
					}
					if (jsonItem.has("getToday")) {
						gift.setGetToday(jsonItem.getInt("getToday"));
					}
					if (jsonItem.has("quantity")) {
						gift.setGiftCount(jsonItem.getInt("quantity"));
					}
					if (jsonItem.has("reset")) {
						gift.setReset(jsonItem.getInt("reset"));
					}

					gift.setActivityGift(true);
					buffer.add(gift);
				}

				if (context != null) {
					GiftCategory category = new GiftCategory();
					category.setCategoryId(256);
					category.setCategoryName(context.getString(R.string.kk_gift_category_stock));
					GiftManager.getInstance().addCategory(category);
				}
				GiftManager.getInstance().replaceGifts(buffer);
				buffer.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void parseList() {
		if (json.has("list"))
			parseStockGiftList(getString("list"));
	}

}
