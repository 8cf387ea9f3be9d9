/*
 * Parses a user's news-feed response into UserNews items and stamps each item with the owner's
 * profile fields, which are read from the top level of the same response. parse returns 0 on
 * success, the server TagCode when it is nonzero, -1 when TagCode is absent, and 103 when anything
 * throws. The results stay in instance fields, which callers read through getNewsList and
 * getCountTotal after parse returns.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;

@NBSInstrumented
public class ActorNewsParser extends JsonParser {
	private int isLive;
	/**
	 * The list is created once per instance and only appended to, so calling parse twice on one
	 * parser puts both pages' items into the same list.
	 */
	public ArrayList<UserNews> newsList = new ArrayList<UserNews>();
	public int countTotal = 0;
	private String nickname = "";
	private int gender = 0;
	private int actorLevel = 0;
	private int richLevel = 0;
	private int actorTag = 0;
	private String portrait_path_128 = "";
	private int isFollowed = 0;

	public int getCountTotal() {
		return countTotal;
	}

	public ArrayList<UserNews> getNewsList() {
		return newsList;
	}

	@Override
	public long parse(String jsonStr) {
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			// The three prefixes are read before the TagCode check and passed to
			// NewsParser.parseNews for each item; optString gives an empty string when a key is
			// absent.
			String mediaPathPrefix = json.optString("mediaPathPrefix");
			String pathPrifix = json.optString("pathPrefix");
			String videoPathPrefix = json.optString("videoPathPrefix");
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				// Integer.parseInt throws on a TagCode that is not an int, so that case lands in
				// the catch and yields 103.
				long err = (tagCode != null) ? Integer.parseInt(tagCode) : -1;
				if (err != 0) {
					return err;
				}
				json.optInt("pageTotal");
				countTotal = json.optInt("countTotal");
				nickname = json.optString("nickname");
				gender = json.optInt("gender");
				actorLevel = json.optInt("actorLevel");
				richLevel = json.optInt("richLevel");
				actorTag = json.optInt("actorTag");
				json.optString("portrait_path_48");
				portrait_path_128 = json.optString("portrait_path_128");
				isFollowed = json.optInt("isFollowed");
				if (json.has("isLive")) {
					isLive = json.optInt("isLive");
				}
				JSONArray newsArray = json.optJSONArray("newsList");
				if (newsArray != null) {
					for (int i = 0; i < newsArray.length(); i++) {
						UserNews news = NewsParser.parseNews(newsArray.getJSONObject(i), mediaPathPrefix, pathPrifix, videoPathPrefix);
						news.nickname = nickname;
						news.gender = gender;
						news.actorLevel = actorLevel;
						news.richLevel = richLevel;
						news.actorTag = actorTag;
						// The profile portrait is joined to pathPrefix, not mediaPathPrefix, and
						// every item gets the same value.
						news.portrait_path = AppUtils.addPrefix(pathPrifix,portrait_path_128);
						news.isFollowed = isFollowed;
						// When the response has no isLive, each item keeps whatever isLive
						// parseNews gave it.
						if (json.has("isLive")) {
							news.isLive = isLive;
						}
						newsList.add(news);
					}
				}

			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception on one item ends the loop, but items added before it remain in
			// newsList.
			return 103;
		}
		return 0;
	}

}
