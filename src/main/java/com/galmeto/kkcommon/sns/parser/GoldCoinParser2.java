/*
 * Reads TagCode from a response as the returned result code and, only when TagCode is present, the
 * goldCoin field as a string.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class GoldCoinParser2 extends JsonParser {
	String goldCoin;

	public String getGoldCoin() {
		return goldCoin;
	}

	@Override
	public long parse(String jsonStr) {
		long rc = -1;
		try {
			// Stored in the inherited json field so the getString helper reads this response;
			// goldCoin stays null when TagCode is missing.
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {
				String code = json.getString("TagCode");
				rc = code != null ? Long.parseLong(code) : -1;
				goldCoin = getString("goldCoin");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return rc;
	}
}
