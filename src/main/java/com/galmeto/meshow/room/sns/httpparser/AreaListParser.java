/*
 * Turns a JSON response into RecordInfo entries appended to the public areas list, and returns the
 * response's TagCode as a long. A response without TagCode, or whose TagCode is not a valid
 * integer, yields -1 and adds nothing; a nonzero code is returned before areaList is read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.struct.RecordInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AreaListParser extends JsonParser {
	/**
	 * Filled only by parse and never cleared, so a second parse appends to the entries from the
	 * first call.
	 */
	public ArrayList<RecordInfo> areas;

	public AreaListParser(){
		areas = new ArrayList<RecordInfo>();
	}

	@Override
	public long parse(String jsonStr) {
		long re = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				if(tagCode != null){
					re = Integer.parseInt(tagCode);
				}
				// re is already 0 past this point, so an exception inside the loop still returns
				// 0, and the entries read before it stay in areas.
				if (re != 0){
					return re;
				}
				if(json.has("areaList")){
					JSONArray jsonArray = json.getJSONArray("areaList");
					for(int i=0; i != jsonArray.length(); ++i){
						JSONObject area = jsonArray.getJSONObject(i);
						RecordInfo ai = new RecordInfo();
						ai.setType(getIntFrom(area, "areaId"));
						ai.setName(getStringFrom(area, "area"));
						ai.resetType(getIntFrom(area, "add"));
						ai.setCount(getIntFrom(area, "total"));

						areas.add(ai);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}
}
