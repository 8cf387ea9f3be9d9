/*
 * Parses a room's news feed into newsList and stamps each item with the room's logoUrl and
 * roomName, read from the same response. parse returns -1 with no TagCode, the server's code when
 * nonzero, 103 on any exception and 0 on success.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.struct.UserNews;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class RoomNewsParser extends JsonParser {

	public List<UserNews> newsList;
	public String logoUrl;
	public String roomName;

	@Override
	public long parse(String jsonString) {

		long tagCodeLong = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);

			String mediaPathPrefix = json.optString("mediaPathPrefix");
			String pathPrefix = json.optString("pathPrefix");
			String videoPathPrefix = json.optString("videoPathPrefix");

			// Read before the TagCode check, so these two are filled even when parse returns an
			// error code.
			logoUrl = json.optString("logoUrl");
			roomName = json.optString("roomName");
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

			JSONArray newsArray = json.optJSONArray("newsList");
			if (newsArray != null) {
				// newsList is replaced only when the newsList array is present; otherwise it keeps
				// what it held before, which is null on a new instance.
				newsList = new ArrayList<UserNews>();
				for (int i = 0; i < newsArray.length(); i++) {
					UserNews news = NewsParser.parseNews(newsArray.getJSONObject(i), mediaPathPrefix, pathPrefix,
							videoPathPrefix);
					news.logoUrl = logoUrl;
					news.roomName = roomName;
					newsList.add(news);
				}
			}

			tagCodeLong = 0;
		} catch (Exception e) {
			e.printStackTrace();
			tagCodeLong = 103;
		}
		return tagCodeLong;
	}

}
