/*
 * Reads a backpack answer into two parallel lists. Each package entry gives one PackageInfo and
 * one CouponEntry with the same entry's orderId, packageId and status. Parse only appends to both
 * lists and never clears them. clear resets json and packageList but leaves value as it is.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.backpack.PackageInfo;
import com.galmeto.kkcommon.pay.CouponEntry;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 背包列表
 *
 */
@NBSInstrumented
public class PackageListParser extends JsonParser {

	/**
	 * Created by the constructor and set to null by clear. After clear, a parse that reaches an
	 * entry fails at packageList.add, is caught, and returns -1.
	 */
	public ArrayList<PackageInfo> packageList;
	/** The same entries as the user's top-up coupons (order, package and status). */
	public ArrayList<CouponEntry> value = new ArrayList<>();

    public PackageListParser() {
        packageList = new ArrayList<>();
    }

    public void clear() {
        json = null;
        if(null != packageList) {
            packageList.clear();
        }
        packageList = null;
    }

	@Override
	public long parse(String jsonString) {
		long tagCode = -1;

		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);

			if (json.has("TagCode")) {
				String code = json.getString("TagCode");
				long tag = -1;
				if (code != null) {
					tag = Integer.parseInt(code);
				}

				if (tag != 0)
					return tag;

				String packageListInfo = getString("packageList");
				if(!TextUtils.isEmpty(packageListInfo)) {
					JSONArray array = NBSJSONArrayInstrumentation.init(packageListInfo);
					int length = array.length();
					for(int i=0;i<length;i++){
						// Null slots are skipped, including JSON null, whose text is "null".
						if(array.get(i)==null||array.get(i).toString().equals("null")){
							continue;
						}
						// A non-null element that is not an object throws ClassCastException;
						// entries before it stay in both lists, and -1 is returned.
						JSONObject giftObject = (JSONObject)array.get(i);
						PackageInfo packageItem=new PackageInfo();
						giftObject.optString("orderId");
						packageItem.packageId=giftObject.optInt("packageId");
						giftObject.optInt("status");
						// The key is spelled isRecive.
						packageItem.isReceive=giftObject.optInt("isRecive");
						packageList.add(packageItem);
						CouponEntry coupon = new CouponEntry();
						coupon.orderId = giftObject.optString("orderId");
						coupon.packageId = packageItem.packageId;
						coupon.status = giftObject.optInt("status");
						value.add(coupon);
					}		
				}
				tagCode = tag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tagCode;
	}
}
