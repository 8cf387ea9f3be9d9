/*
 * Fills one reused NotifyInfo with routing and display fields read from a JSON string; parse
 * returns 0 whether or not the string could be read.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.struct.NotifyInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class NotifyParser extends JsonParser {
	public NotifyInfo getNotifyInfo() {
		return notifyInfo;
	}

	private NotifyInfo notifyInfo = new NotifyInfo();

	@Override
	public long parse(String json) {
		try {
			// If the string is not JSON this throws before any field is set, so notifyInfo keeps
			// its previous values.
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
			notifyInfo.processLogicType = jsonObj.optInt("processLogicType");
			notifyInfo.route = jsonObj.optString("route");
			notifyInfo.title = jsonObj.optString("title");
			notifyInfo.msg = jsonObj.optString("msg");
			notifyInfo.image = jsonObj.optString("image");
			notifyInfo.from = jsonObj.optLong("from");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}
