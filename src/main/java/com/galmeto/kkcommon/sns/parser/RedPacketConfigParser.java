/*
 * Reads red packet limits from a response into a single RedPacketConfig, which getConfig returns.
 * parse needs a TagCode of 0, then fills the config's fields in order through the inherited json
 * helpers and builds amountList with parseIntList.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RedPacketConfig;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class RedPacketConfigParser extends JsonParser {
	/**
	 * Created once and refilled by each parse, so a caller holding it sees later results.
	 */
	private RedPacketConfig config;
	
	public RedPacketConfigParser(){
		config = new RedPacketConfig();
	}
	
	/**
	 * Returns an empty list for null or empty input. Each element must be a JSON string of digits
	 * such as "10", because a bare number fails the String cast.
	 */
	private List<Integer> parseIntList(String jsonString) throws JSONException{
		List<Integer> listIntList = new ArrayList<Integer>();
		if(jsonString != null && !TextUtils.isEmpty(jsonString)){
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonString);
			for(int i=0; i<array.length();i++){
				listIntList.add(Integer.valueOf((String)array.get(i)));
			}
		}
		return listIntList;
	}
	
	public RedPacketConfig getConfig(){
		return config;
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("RedPacketConfigParser", "jsonStr->" + jsonStr);
		long tagCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {
				// A missing TagCode keeps -1, so the check below returns -1 before any field is
				// read.
				if (TextUtils.isEmpty(jsonStr = getString("TagCode"))) {
					return tagCode;
				}else{
					tagCode = Integer.parseInt(jsonStr);
				}
			}
			if (tagCode != 0) {
				return tagCode;
			}
			config.amount = getLong("amount");
			config.minCount = getInt("minCount");
			config.maxCount = getInt("maxCount");
			config.maxMoney = getLong("maxMoney");
			config.validTime = getLong("validTime");
			config.timelag = getLong("timelag");
			config.minRichLevel = getInt("minRichLevel");
			config.maxCoffers = getLong("maxCoffers");
			String jsonString = getString("amountList");
			config.amountList = parseIntList(jsonString);
			config.speaklouderAmount = getLong("speaklouderAmount");
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			// Fields assigned before the error keep their new values while the result is -1.
			tagCode = -1;
		}
		return tagCode;
	}
}
