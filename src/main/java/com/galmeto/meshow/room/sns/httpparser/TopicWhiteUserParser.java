/*
 * Reads whether the user is on the topic whitelist and returns the TagCode, or -1 when TagCode is
 * absent or the JSON cannot be read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

/**
 * 判断用户是否为白名单
 * */
@NBSInstrumented
public class TopicWhiteUserParser extends JsonParser {
	public boolean whiteUser;
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("TopicWhiteUserParser", "jsonStr->" + jsonStr);
		long retErr = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			// for every response,check the tag code at first
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					retErr = Integer.parseInt(tagCode);
				}
			}
			// The flag is read whatever the TagCode is, and it defaults to true when isWhiteUser
			// is absent.
			whiteUser = json.optBoolean("isWhiteUser", true);
			return retErr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retErr;
	}
}
