/*
 * Parses the news home response into four lists: recommended news, hot news, hot comments and hot
 * topics, each exposed through a getter. parse reads the three path prefixes first, then checks
 * TagCode, and only on 0 walks each optional array. News items go to NewsParser.parseNews,
 * comments to NewsCommentListParser.parseComment and topics to the local parseTopic, and null
 * results are skipped. The lists are created once per instance and only appended to, so parsing
 * twice on one instance adds to the earlier results.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.struct.TopicInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NewsHomeParser extends JsonParser {

	private ArrayList<UserNews> recommendNews = new ArrayList<UserNews>();
	private ArrayList<UserNews> hotNews = new ArrayList<UserNews>();
	private ArrayList<NewsComment> hotComments = new ArrayList<NewsComment>();

	public ArrayList<NewsComment> getHotComments() {
		return hotComments;
	}

	public ArrayList<UserNews> getHotNews() {
		return hotNews;
	}

	@Override
	public long parse(String jsonString) {

		long tagCodeLong = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);

			// Missing prefixes become empty strings rather than null before they are passed to the
			// item parsers.
			String mediaPathPrefix = json.has("mediaPathPrefix") ? json.getString("mediaPathPrefix") : "";

			String pathPrefix = json.has("pathPrefix") ? json.getString("pathPrefix") : "";

			String videoPathPrefix = json.has("videoPathPrefix") ? json.getString("videoPathPrefix") : "";

			// No TagCode returns -1 with every list left as it was.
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

			// 推荐新闻
			JSONArray recommendNewsList = json.optJSONArray("recommendNewsList");
			// optJSONArray gives null for a missing or non-array key, so that section is simply
			// skipped.
			if (recommendNewsList != null) {
				for (int i = 0; i < recommendNewsList.length(); i++) {
					UserNews news = NewsParser.parseNews(recommendNewsList.getJSONObject(i), mediaPathPrefix, pathPrefix,
							videoPathPrefix);
					if (news != null) {
						this.recommendNews.add(news);
					}
				}
			}
			// 热点新闻
			JSONArray hotNewsList = json.optJSONArray("hotNewsList");
			if (hotNewsList != null) {
				for (int i = 0; i < hotNewsList.length(); i++) {
					UserNews news = NewsParser.parseNews(hotNewsList.getJSONObject(i), mediaPathPrefix, pathPrefix,
							videoPathPrefix);
					if (news != null) {
						this.hotNews.add(news);
					}
				}
			}

			// 热门评论
			JSONArray hotCommentList = json.optJSONArray("hotCommentList");
			if (hotCommentList != null) {
				for (int i = 0; i < hotCommentList.length(); i++) {
					NewsComment comment = NewsCommentListParser
							.parseComment(hotCommentList.getJSONObject(i), pathPrefix);
					if (comment != null) {
						hotComments.add(comment);
					}
				}
			}

			// 热门话题
			JSONArray hotTopicList = json.optJSONArray("hotTopicList");
			if (hotTopicList != null) {
				for (int i = 0; i < hotTopicList.length(); i++) {
					TopicInfo topic = parseTopic(hotTopicList.getJSONObject(i), pathPrefix);
					if (topic != null) {
						this.hotTopics.add(topic);
					}
				}
			}
			tagCodeLong = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a non-numeric TagCode or a non-object array element, becomes
			// 103; items added before the failure stay in the lists.
			tagCodeLong = 103;
		}
		return tagCodeLong;
	}

	public ArrayList<UserNews> getRecommendNews() {
		return recommendNews;
	}

	/**
	 * Fields are filled in order and the first exception stops the rest, so a topic without
	 * content keeps its topicId but gets no introduction or image; the partly filled topic is
	 * still returned.
	 */
	private TopicInfo parseTopic(JSONObject json, String pathPrefix) {
		TopicInfo topic = new TopicInfo();
		try {
			topic.topicId = json.optLong("topicId");
			topic.content = json.getString("content");
			topic.introduction = json.optString("introduction");
			if (json.has("imageUrl"))
				topic.imageUrl = AppUtils.addPrefix(pathPrefix, json.getString("imageUrl"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return topic;
	}

	private ArrayList<TopicInfo> hotTopics = new ArrayList<TopicInfo>();

	public ArrayList<TopicInfo> getHotTopics() {
		return hotTopics;
	}

}
