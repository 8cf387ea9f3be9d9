/*
 * Reads the id of a news item from a response and returns 0 on success, the TagCode when it is
 * nonzero, -1 without TagCode, and 103 when parsing fails.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class NewsIdParser extends JsonParser {
	public int newsId;
	public long sourceId = 0;

	public NewsIdParser(long sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public long parse(String jsonStr) {

		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = getString("TagCode");
				long err = (tagCode != null) ? Integer.parseInt(tagCode) : -1;
				if (err != 0) {
					return err;
				}
				// getInt throws when newsId is missing or not a number, so that case returns 103
				// and leaves newsId unchanged.
				newsId = json.getInt("newsId");
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 103;
		}
		return 0;
	}

	public void reset() {

	}

}
