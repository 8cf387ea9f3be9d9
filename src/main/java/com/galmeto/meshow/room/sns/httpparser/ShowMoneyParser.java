/*
 * Reads endTime and showMoney from a response and returns its TagCode. Without TagCode both fields
 * are still read, but -1 is returned; a nonzero code returns before reading them.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

public class ShowMoneyParser extends JsonParser {
	public long endTime;
	public long showMoney;
	
	public void clear() {
		json = null;
	}

	public ShowMoneyParser() {
	}
	
	@Override
	public long parse(String jsonString) {
		long result = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = (tagCode != null ? Integer.parseInt(tagCode) : -1L);
				if (result != 0L) {
					return result;
				}
			}
			endTime = getLong("endTime");
			showMoney = getLong("showMoney");
		} catch (JSONException | NumberFormatException e) {
			// Errors are only printed and result keeps its value, so a failure while reading the
			// fields after a 0 TagCode still returns 0.
			e.printStackTrace();
		}
		return result;
	}
}
