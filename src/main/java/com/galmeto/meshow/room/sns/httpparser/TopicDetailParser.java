/*
 * Parses a topic page: the title, introduction, image, total count and discussion flag from the
 * top level, plus the topic's news items, which NewsListParser parses from the same response
 * string. It returns 0 on success, the TagCode when nonzero, -1 without TagCode, and 103 when
 * anything throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class TopicDetailParser extends JsonParser {
	public String topic;
	public String imageUrl;
	public int countTotal = 0;
	public String introduction;
	public ArrayList<UserNews> newsList;
	public boolean canDiscuss;

	public ArrayList<UserNews> getNewsList() {
		return newsList;
	}

	@Override
	public long parse(String jsonStr) {
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			// for every response,check the tag code at first
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				long err = (tagCode != null) ? Integer.parseInt(tagCode) : -1;
				if (err != 0) {
					return err;
				}
				String pathPrifix = json.optString("pathPrefix");
				if (json.has("imageUrl")) {
					// imageUrl is joined to pathPrefix; when pathPrefix is absent, optString gives
					// an empty string.
					imageUrl = AppUtils.addPrefix(pathPrifix, json.optString("imageUrl"));
				}
				if (json.has("countTotal")) {
					countTotal = json.optInt("countTotal");
				}
				if (json.has("introduction")) {
					introduction = json.optString("introduction");
				}
				if (json.has("topic")) {
					topic = json.optString("topic");
				}
				// The whole response string is handed to NewsListParser, and newsList stays null
				// when the newsList key is absent.
				if (json.has("newsList")) {
					NewsListParser p = new NewsListParser();
					p.parse(jsonStr);
					newsList = p.getNewsList();
				}
				// canDiscuss defaults to true when the key is absent, so discussion is allowed
				// unless the response sets it to false.
				canDiscuss = json.optBoolean("canDiscuss", true);
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 103;
		}
		return 0;
	}

}
