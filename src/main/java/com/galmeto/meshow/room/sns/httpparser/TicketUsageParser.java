/*
 * Reads ticket usage counts and prices from a response into four public fields once TagCode is 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class TicketUsageParser extends JsonParser{
	public long usedCount;
	public long totalCount;
	public long originalPrice;
	public long nowPrice;

	@Override
	public long parse(String jsonString) {
		long tagCodeLong = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			// No TagCode returns -1, and a non-numeric one throws and also leaves -1.
			if (!json.has("TagCode")){
				return tagCodeLong;
			}
			String tagCode = json.getString("TagCode");
			if (tagCode!=null){
				tagCodeLong = Integer.parseInt(tagCode);
			}

			if (tagCodeLong!=0){
				return tagCodeLong;
			}
			// Each field changes only when its key is present, so missing keys keep their previous
			// value, which is 0 on a new instance.
			if (json.has("usedCount")){
				usedCount=json.getLong("usedCount");
			}
			if (json.has("totalCount")){
				totalCount=json.getLong("totalCount");;
			}
			if (json.has("originalPrice")){
				originalPrice=json.getLong("originalPrice");;
			}
			if (json.has("nowPrice")){
				nowPrice=json.getLong("nowPrice");;
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return tagCodeLong;
	}
}
