/*
 * Applies one stock count from the message to GiftManager: it reads id, quantity, unit and name,
 * prefers the catalogue's name for the id, and ends with updateStock.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.StockGift;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftQuantityMessage extends BaseJsonMessage {
	public GiftQuantityMessage(JSONObject jo, Context context) {
		super(jo);
		this.context = context;
	}

	private int giftId;

	private long quantity;

	private String unit;

	private String giftName;

	private Context context;

	public String getGiftName() {
		return giftName;
	}

	public void parseGift() {
		giftId = getInt("giftId");
		// quantity is -1 when absent or unreadable and giftId is 0, and both reach updateStock as
		// they are.
		quantity = getLong("quantity");
		unit = getString("unit");
		giftName = getString("giftName");

		// A catalogue hit replaces the message's giftName, which getGiftName then returns.
		Gift systemGift = GiftManager.getInstance().findGift(giftId);
		if (systemGift != null) {
			giftName = systemGift.getName();
		}

		ArrayList<Gift> giftList = new ArrayList<Gift>();
		StockGift stockGift = new StockGift();
		stockGift.setId(giftId);
		stockGift.setGiftCount(quantity);
		if (!TextUtils.isEmpty(unit))
			stockGift.setUnit(unit);
		if (!TextUtils.isEmpty(giftName))
			stockGift.setName(giftName);
		stockGift.setActivityGift(false);
		giftList.add(stockGift);

		// Without a Context the category step is skipped but the stock update still runs.
		if (context != null) {
			GiftCategory category = new GiftCategory();
			category.setCategoryId(256);
			category.setCategoryName(context.getString(R.string.kk_gift_category_stock));
			GiftManager.getInstance().addCategory(category);
		}
		giftList.clear();

		GiftManager.getInstance().updateStock(giftId, quantity, unit);

	}

}
