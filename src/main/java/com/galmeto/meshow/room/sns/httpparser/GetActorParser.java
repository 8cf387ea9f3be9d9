/*
 * Reads price from a response whose TagCode is 0, and returns that TagCode, or -1 when TagCode is
 * absent or not a valid integer.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class GetActorParser extends JsonParser {

	/**
	 * Keeps its value from the previous call when a later parse fails or returns a nonzero code;
	 * it is set to 0 when price is missing.
	 */
	private long price;

	public long getPrice(){
		return price;
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("GetActorParser", "jsonStr->" + jsonStr);
		long re = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {

				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					re = Integer.parseInt(tagCode);
				}

				if (re != 0) {
					return re;
				}

				price = json.optLong("price");
				json.optLong("income");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

}
