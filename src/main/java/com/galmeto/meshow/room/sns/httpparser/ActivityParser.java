/*
 * Turns an activity-list response into PropInfo entries held in activities. parse reads TagCode
 * first: a nonzero code is returned at once, and only a code of 0 lets the activities array be
 * read. A missing TagCode or any exception yields -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.meshow.room.struct.PropInfo;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @note 请求活动信息的结果解析
 */
@NBSInstrumented
public class ActivityParser extends JsonParser {
	
	/**
	 * Stays null until a response with a non-empty activities array arrives; an empty array leaves
	 * the field unchanged.
	 */
	public ArrayList<PropInfo> activities;
	
	@Override
	public long parse(String jsonStr) {
		long resultCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				long tagResult = -1;
				
				if (tagCode != null)
					tagResult = Integer.parseInt(tagCode);
				
				if (tagResult != 0) {
					return tagResult;
				}
				
				if(json.has("activities")) {
					String aInfos = json.optString("activities");
					JSONArray array = NBSJSONArrayInstrumentation.init(aInfos);
					if(array.length() > 0) {
						activities = new ArrayList<PropInfo>();
						// Activity fields go into PropInfo slots under other names: picUrl in
						// propName, pageUrl in propIcon, linkTo in propUrl, display in count,
						// action in price.
						for(int i=0; i < array.length(); i++) {
							JSONObject item = (JSONObject)array.get(i);
							PropInfo a = new PropInfo();
							a.propName = item.optString("picUrl");
							a.propIcon = item.optString("pageUrl");
							a.propUrl = item.optString("linkTo");
							a.count = item.optInt("display");
							a.price = item.optInt("action");
							activities.add(a);
						}
					}
				}
				// Set only after the loop, so a non-object entry throws, leaves a partly filled
				// list and returns -1.
				resultCode = tagResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultCode;
	}
	
}
