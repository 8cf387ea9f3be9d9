/*
 * Parses a profit response with Gson into Profit objects and reads the total count, returning the
 * TagCode as a long through resultCode3. Without TagCode the list and the count are still read,
 * and -1 is returned.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.struct.Profit;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ProfitListParser extends JsonParser {
	/**
	 * Replaced as a whole by each parse that finds a non-empty profitList, rather than appended
	 * to; otherwise it keeps its earlier contents.
	 */
	public ArrayList<Profit> profits;
	public String profitListKey = "profitList";
	public String countKey = "count";
	public int totalCount;

	public long resultCode3 = -1;

	public ProfitListParser(){
		profits = new ArrayList<Profit>();
	}
	@Override
	public long parse(String jsonStr) {
		resultCode3 = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);

			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				if(tagCode != null){
					resultCode3 = Integer.parseInt(tagCode);
				}
				if (resultCode3 != 0){
					return resultCode3;
				}
			}

			String jsonString = getString(profitListKey);
			if (!TextUtils.isEmpty(jsonString)) {
				Gson gson = new Gson();
				Type type = new TypeToken<List<Profit>>() {}.getType();
				profits = (ArrayList<Profit>) NBSGsonInstrumentation.fromJson(gson, jsonString, type);
			}

			// Read after the list, so a failure here leaves the new profits in place while
			// totalCount keeps its old value.
			totalCount = getInt(countKey);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode3;
	}
}
