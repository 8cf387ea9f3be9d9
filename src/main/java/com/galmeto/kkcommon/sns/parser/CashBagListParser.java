/*
 * Turns a cash-bag list response into CashBagDetailBean objects, each with its own GetListBean
 * claims parsed from a nested getList array. parse needs a TagCode of 0, then reads list through
 * the inherited json helpers. It appends the beans to bagList, which getBagList returns by
 * reference.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CashBagListParser extends JsonParser {

	/**
	 * Never cleared, so repeated parse calls on one instance append to the results of earlier
	 * calls.
	 */
	private ArrayList<CashBagDetailBean > bagList;


	public CashBagListParser(){

		bagList  = new ArrayList<>();
	}

	public ArrayList<CashBagDetailBean> getBagList(){
		return bagList;
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("RedPacketConfigParser", "jsonStr->" + jsonStr);
		long tagCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			// A response without TagCode keeps tagCode at -1, so the check below returns -1
			// without reading list.
			if (json.has("TagCode")) {
				if (TextUtils.isEmpty(jsonStr = getString("TagCode"))) {
					return tagCode;
				}else{
					tagCode = Integer.parseInt(jsonStr);
				}
			}
			if (tagCode != 0) {
				return tagCode;
			}

			jsonStr = getString("list");

			// A missing or empty list, or an empty array, still returns 0 and leaves bagList
			// unchanged.
			if(!TextUtils.isEmpty(jsonStr)){


				JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);

				if(array == null || array.length() <= 0)
					return tagCode;

				for(int i=0 ; i < array.length() ; i++){

					JSONObject object = array.getJSONObject(i);

					CashBagDetailBean bean = new CashBagDetailBean();

					bean.sendId = getStringFrom(object, "sendId");
					bean.userId = getLongFrom(object,"userId");
					bean.gender = getIntFrom(object,"gender");
					bean.nickName = getStringFrom(object, "nickName");
					bean.portrait_path_original = getStringFrom(object, "portrait_path_original");
					bean.portrait_path_1280 = getStringFrom(object, "portrait_path_1280");
					bean.portrait_path_256 = getStringFrom(object, "portrait_path_256");
					bean.portrait_path_128 = getStringFrom(object, "portrait_path_128");
					bean.portrait_path_48 = getStringFrom(object, "portrait_path_48");
					bean.amount = getLongFrom(object, "amount");
					bean.count = getIntFrom(object, "count");
					bean.state = getIntFrom(object,"state");
					bean.dtime = getLongFrom(object, "dtime");

					String getList = getStringFrom(object, "getList");
					// getList is assigned only when the nested array has at least one entry;
					// otherwise the bean keeps its default value.
					if(!TextUtils.isEmpty(getList)){

						JSONArray getArray = NBSJSONArrayInstrumentation.init(getList);

						if(getArray != null && getArray.length() > 0){

							ArrayList<CashBagDetailBean.GetListBean> list = new ArrayList<>();

							for(int j=0 ; j< getArray.length() ; j++){

								JSONObject getObject = getArray.getJSONObject(j);

								CashBagDetailBean.GetListBean getBean = new CashBagDetailBean.GetListBean();
								getBean.userId = getLongFrom(getObject, "userId");
								getBean.nickName = getStringFrom(getObject, "nickName");
								getBean.amount = getLongFrom(getObject, "amount");
								getBean.dtime = getLongFrom(getObject, "dtime");

								list.add(getBean);

							}

							bean.getList = list;
						}

					}

					// Beans are appended as they are built. If a later element fails with a
					// JSONException, the earlier beans stay in bagList while the result is -1.
					bagList.add(bean);

				}
			}


		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			// Only JSON and number-format errors are caught here, and both make the result -1.
			tagCode = -1;
		}
		return tagCode;
	}
}
