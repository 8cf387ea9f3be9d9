/*
 * Checks only the TagCode of a response and returns it when nonzero; a response without TagCode
 * counts as success and yields 0, and the catch also ends in 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

/**
 * Only return TagCode.
 */
@NBSInstrumented
public class TagCodeParser extends JsonParser {
	
	@Override
	public long parse(String jsonStr) {
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			// for every response,check the tag code at first
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				// A TagCode that is not an int makes Integer.parseInt throw here.
				long err = (tagCode != null) ? Integer.parseInt(tagCode) : -1;
				if (err != 0) {
					return err;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
