/*
 * Splits a user's medals into wearMedals and noWearMedals, both built by
 * SnsResponseParser.parseMedalListTolerant from nested list strings. A missing TagCode returns -1
 * and a nonzero one is returned as is. Otherwise the result is 0, even if a later step throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.UserMedal;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

public class UserMedalParser extends JsonParser {
	/**
	 * Both lists stay null when their key is absent, so readers must check for null.
	 */
	public ArrayList<UserMedal> wearMedals;
	public ArrayList<UserMedal> noWearMedals;
	

	@Override
	public long parse(String jsonString) {
		long result = -1;
		try {
			
			json = NBSJSONObjectInstrumentation.init(jsonString);
			
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");			    
				result = (tagCode != null ? Integer.parseInt(tagCode) : -1L);
				if(result != 0L)
					return result;
			}else
				return result;
			
			//用户ID
			if(json.has("userId"))
				json.getLong("userId");
			
			//用户已佩戴的勋章列表
			if (json.has("wearMedalList")) {
				String  medalStr = json.getString("wearMedalList");
				if(medalStr != null)
					wearMedals = SnsResponseParser.parseMedalListTolerant(medalStr);
			}			
			
			//用户未佩戴的勋章列表
			if (json.has("noWearMedalList")) {
				String  medalStr = json.getString("noWearMedalList");
				if(medalStr != null){
					noWearMedals = SnsResponseParser.parseMedalListTolerant(medalStr);
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return result;
	}
}
