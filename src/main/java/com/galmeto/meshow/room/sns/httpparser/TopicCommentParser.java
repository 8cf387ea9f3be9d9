/*
 * Pulls the content strings out of the commentList and topicList arrays of a response. It reads
 * both lists whatever the TagCode is, then returns the TagCode, or -1 when TagCode is absent or
 * anything throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class TopicCommentParser extends JsonParser{
	public List<String> commentList, topicList;
	
	/**
	 * Appends to the given list the content of each element that has one, skipping elements
	 * without it; the first element that is not an object stops the loop, and the strings added
	 * before it remain.
	 */
	public static void parseContents(JSONArray commentArray, List<String> array) {
		JSONObject object;
		try {
			for (int i = 0; i < commentArray.length(); i++) {
				object = (JSONObject) commentArray.get(i);
				if (object.has("content")) {
					array.add(object.getString("content"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("TopicCommentParser", "jsonStr->" + jsonStr);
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
			// Each list stays null when its key is absent, and an empty array gives an empty list.
			if (json.has("commentList")) {
				commentList = new ArrayList<String>();
				parseContents(json.getJSONArray("commentList"), commentList);
			}
			if (json.has("topicList")) {
				topicList = new ArrayList<String>();
				parseContents(json.getJSONArray("topicList"),topicList);
			}
			// A nonzero TagCode is returned even though the lists have been filled.
			return retErr;
		} catch (Exception e) {
			e.printStackTrace();
			retErr = -1;
		}
		return retErr;
	}
}
