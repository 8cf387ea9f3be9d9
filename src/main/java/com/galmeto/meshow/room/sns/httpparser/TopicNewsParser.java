/*
 * Parses a topic page response into a list of topics from hotTopicList and a list of news from
 * hotNewsList. Each topic goes through a new TopicListParser and then gets its position; news
 * items go through NewsParser.parseNews with the three path prefixes. parse returns -1 with no
 * TagCode, the server code when nonzero, 103 on any exception, and otherwise the zero TagCode
 * itself.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.struct.TopicInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class TopicNewsParser extends JsonParser {

	private ArrayList<UserNews> newsList = new ArrayList<UserNews>();
	private ArrayList<TopicInfo> topicList = new ArrayList<TopicInfo>();
	/**
	 * Each call builds a new TopicListParser only to reuse its parseTopic, then adds position,
	 * which is 0 when absent.
	 */
	private TopicInfo parseTopic(JSONObject json, String pathPrefix) {
		TopicInfo topic = new TopicListParser().parseTopic(json, pathPrefix);
		topic.position = json.optInt("position");
		return topic;
	}

	public ArrayList<UserNews> getNewsList() {
		return newsList;
	}

	@Override
	public long parse(String jsonString) {
		long tagCodeLong = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);

			// optString yields empty strings for missing prefixes, and these are passed on
			// unchanged.
			String mediaPathPrefix = json.optString("mediaPathPrefix");
			String pathPrefix = json.optString("pathPrefix");
			String videoPathPrefix = json.optString("videoPathPrefix");
			if (!json.has("TagCode")) {
				return tagCodeLong;
			}
			String tagCode = json.getString("TagCode");
			if (tagCode != null) {
				tagCodeLong = Integer.parseInt(tagCode);
			} else {
				tagCodeLong = -1;
			}

			if (tagCodeLong != 0) {
				return tagCodeLong;
			}
			json.optInt("pageTotal");
			json.optInt("countTotal");

			JSONArray hotTopicList = json.optJSONArray("hotTopicList");
			if (hotTopicList != null) {
				// Both lists are only appended to, so reusing an instance accumulates results;
				// topics are filled before news.
				for (int i = 0; i < hotTopicList.length(); i++) {
					TopicInfo topic = parseTopic(hotTopicList.getJSONObject(i), pathPrefix);
					if (topic != null) {
						topicList.add(topic);
					}
				}
			}

			JSONArray newsArray = json.optJSONArray("hotNewsList");
			if (newsArray != null) {
				for (int i = 0; i < newsArray.length(); i++) {
					UserNews news = NewsParser.parseNews(newsArray.getJSONObject(i), mediaPathPrefix, pathPrefix,
							videoPathPrefix);
					if (news != null) {
						newsList.add(news);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			tagCodeLong = 103;
		}
		return tagCodeLong;
	}

	public ArrayList<TopicInfo> getTopicList() {
		return topicList;
	}

}
