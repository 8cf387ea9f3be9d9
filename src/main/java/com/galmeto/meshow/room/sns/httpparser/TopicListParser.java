/*
 * Parses topicList into TopicInfo objects appended to topics, prefixing each imageUrl with the
 * response's pathPrefix, and returns TagCode as a long. Without TagCode nothing is added and -1 is
 * returned; any exception during parse returns 103 instead.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.struct.TopicInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class TopicListParser extends JsonParser {
	private ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();

	public ArrayList<TopicInfo> getTopics(){
		return topics;
	}
	
	/**
	 * Builds one topic from tp. A failure midway, such as a missing content field, is caught, and
	 * the topic is returned with only the fields set before the failure.
	 */
	public TopicInfo parseTopic(JSONObject tp, String prefix){
		TopicInfo topic = new TopicInfo();
		try {
			topic.topicId = tp.optLong("topicId");
			topic.content = tp.getString("content");
			topic.introduction = tp.optString("introduction");
			// The key comes from getCountTotalKey, a public method that a subclass can override to
			// read a different field.
			topic.countTotal = tp.optInt(getCountTotalKey());
			if(tp.has("imageUrl"))
				topic.imageUrl = AppUtils.addPrefix(prefix, tp.getString("imageUrl"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return topic;
	}
	
	@Override
	public long parse(String jsonStr) {
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
	
			// only pathPrefix is used; the other prefixes are read and ignored
			if(json.has("mediaPathPrefix")){
				json.getString("mediaPathPrefix");
			}
			
			// Defaults to empty when pathPrefix is absent, and is passed to every parseTopic call.
			String pathPrefix = "";
			if(json.has("pathPrefix")){
				pathPrefix = json.getString("pathPrefix");
			}
			
			if(json.has("videoPathPrefix")){
				json.getString("videoPathPrefix");
			}
	
			long re = -1;
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
	
				if(tagCode != null){
					re = Integer.parseInt(tagCode);
				}
	
				if (re != 0){
					return re;
				}
				JSONArray jsonArray = json.optJSONArray("topicList");
				if(jsonArray != null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tp = jsonArray.getJSONObject(i);
						TopicInfo topic = parseTopic(tp, pathPrefix);
						if(topic != null)
							topics.add(topic);
					}
				}
			}
			return re;
		} catch (Exception e) {
			e.printStackTrace();
			return 103L;
		}	
	}
	
	public String getCountTotalKey(){
		return "countTotal";
	}

}
