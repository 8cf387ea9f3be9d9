/*
 * Parses rankList into one MediaInfo per gift, appended to rankings, reads totalCount, and returns
 * TagCode as a long. Each gift's id, name, price and picture go to id, title, size and url. Its
 * two ranking lists are parsed by SnsResponseParser and combined into one list of rooms stored in
 * images. The result becomes the code only after the whole list and totalCount are read, so a
 * failure partway returns -1, keeps the gifts already added and leaves totalCount unchanged.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.RoomNodeWithId;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.struct.MediaInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class WeekGiftRankingParser extends com.galmeto.kkcommon.sns.parser.JsonParser {

	private int totalCount;

	/**
	 * Never cleared, so repeated parse calls append; getRankings returns this list itself.
	 */
	private ArrayList<MediaInfo> rankings = new ArrayList<MediaInfo>();

	public ArrayList<MediaInfo> getRankings(){
		return this.rankings;
	}

	public int getTotalCount(){
		return this.totalCount;
	}

	@Override
	public long parse(String jsonStr) {
		DebugLog.info("WeekGiftWholeTopThreeRankingParser", "jsonStr->" + jsonStr);
		long re = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {

				String tagCode = json.getString("TagCode");
				long code = -1;
				if (tagCode != null) {
					code = Integer.parseInt(tagCode);
				}

				if (code != 0) {
					return code;
				}

				String rankListStr = json.optString("rankList");
				if (!TextUtils.isEmpty(rankListStr)) {

					JSONArray jsonArray = NBSJSONArrayInstrumentation.init(rankListStr);
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject mediaJson = (JSONObject) jsonArray.get(i);
							if (mediaJson != null) {
								MediaInfo mediaInfo = new MediaInfo();
								mediaInfo.id = mediaJson.optLong("giftId");
								mediaInfo.title = mediaJson.optString("giftName");
								mediaInfo.size = mediaJson.optLong("giftPrice");
								mediaInfo.url = mediaJson.optString("giftPic");

								// actorRankList and userRankList are JSON text; an empty or
								// missing value gives an empty list without calling the shared
								// parser, which is always given an empty prefix.
								String actorRankListStr = mediaJson.optString("actorRankList");

								List<RoomNodeWithId> actorRooms = new ArrayList<RoomNodeWithId>();

								if (!TextUtils.isEmpty(actorRankListStr)) {
									actorRooms.addAll(SnsResponseParser.parseRoomSummaryList(actorRankListStr, ""));
								}

								String userRankListStr = mediaJson.optString("userRankList");

								List<RoomNodeWithId> userRankrooms = new ArrayList<RoomNodeWithId>();

								if (!TextUtils.isEmpty(userRankListStr)) {
									userRankrooms.addAll(SnsResponseParser.parseRoomSummaryList(userRankListStr, ""));
								}

								// Actor rooms come first, then user rooms: two actors and three
								// users give five images, with the first two tagged as actors and
								// the last three as users.
								ArrayList<RoomNodeWithId> rooms = new ArrayList<RoomNodeWithId>();
								// actors are tagged 1, users 0
								if (actorRooms.size() > 0) {

									for (RoomNode rankLabelRoomNode : actorRooms) {
										rankLabelRoomNode.actorTag = 1;
									}

									rooms.addAll(actorRooms);
								}

								if (userRankrooms.size() > 0) {
									for (RoomNode rankLabelRoomNode : userRankrooms) {
										rankLabelRoomNode.actorTag = 0;
									}

									rooms.addAll(userRankrooms);
								}

								mediaInfo.images = rooms;

								rankings.add(mediaInfo);
							}
						}
					}
				}
				// Read even when rankList is empty or absent, and 0 when totalCount itself is
				// missing.
				totalCount = json.optInt("totalCount");
				re = code;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return re;
	}

}
