/*
 * Reads isRecharged and returns TagCode as a long, or -1 when TagCode is absent. A nonzero code
 * does not stop isRecharged from being read, but a TagCode that is not a valid integer leaves
 * isRecharged unchanged and returns -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class WhetherRechargeParser extends JsonParser {

	public int isRecharged;
	
	public WhetherRechargeParser(){
	}
	
	/**
	 * Clears only the parsed object; isRecharged keeps its last value.
	 */
	public void reset(){
		json = null;
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("WhetherRechargeParser", "jsonStr->" + jsonStr);
		long re = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {

				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					re = Integer.parseInt(tagCode);
				}

			}
			isRecharged = json.optInt("isRecharged");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

}
