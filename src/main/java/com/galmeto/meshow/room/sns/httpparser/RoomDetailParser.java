/*
 * Parses a room-detail response into room-level fields (room id, server time and several image
 * URLs) and a list of ExtendedRoomInfo entries built from the roomActList array. After a zero
 * TagCode, each array element is read field by field with the opt getters, so absent keys fall
 * back to 0 or an empty string. Three parts arrive as nested JSON text and are parsed separately:
 * validId, getUserFollowedIdsResult and the medal lists. parse returns -1 for a missing TagCode or
 * any exception, the server's code when nonzero, and 0 once the list is built; actList is only
 * appended to, so reusing one instance accumulates rooms.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class RoomDetailParser extends JsonParser {

	private final String logTag = RoomDetailParser.class.getSimpleName();

	public ArrayList<ExtendedRoomInfo> actList = new ArrayList<ExtendedRoomInfo>();

	public String baseImageUrl;
	public String baseMoreImageUrl;
	public String actListImageUrl;
	public String roomImageUrl;
	public String followButtonImageUrl;
	public long roomId;
	public long systemTime;
	@Override
	public long parse(String jsonString) {
		DebugLog.info(logTag, "jsonStr->" + jsonString);
		long tagCodeLong = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			if (!json.has("TagCode")) {
				// No TagCode: -1 is returned and nothing is read.
				return tagCodeLong;
			}
			String tagCode = json.getString("TagCode");
			long code;
			if (tagCode != null) {
				code = Integer.parseInt(tagCode);
			} else {
				code = -1;
			}

			if (code != 0) {
				return code;
			}
			roomId = json.optLong("roomId");
			systemTime = json.optLong("systemTime");

			baseImageUrl = json.optString("baseImageUrl");
			baseMoreImageUrl = json.optString("baseMoreImageUrl");
			actListImageUrl = json.optString("actListImageUrl");
			roomImageUrl = json.optString("roomImageUrl");
			followButtonImageUrl = json.optString("followButtonImageUrl");

			// roomActList is read as text and parsed as an array; an empty value skips the list
			// and parse still returns 0.
			String roomActList = getString("roomActList");
			if(!TextUtils.isEmpty(roomActList)){
				JSONArray array = NBSJSONArrayInstrumentation.init(roomActList);
				int size = array.length();
				int i = 0;
				while (i < size) {
					// Elements must be JSON objects; any other value makes the cast throw, which
					// ends the whole parse with -1 while rooms already added stay in actList.
					JSONObject roomObj = (JSONObject) array.get(i);
					if(null != roomObj) {
						ExtendedRoomInfo room = new ExtendedRoomInfo();
						room.startTimeMs = roomObj.optLong("startTime");
						room.endTimeMs = roomObj.optLong("endTime");
						room.durationMs = roomObj.optLong("endTime");
						room.setNickname(roomObj.optString("nickname"));
						room.sequence = roomObj.optInt("status");
						room.actorLevel = roomObj.optInt("actorLevel");

						room.setUserId(roomObj.optLong("userId"));
						room.setNickname(roomObj.optString("nickname"));
						room.setIntroduce(roomObj.optString("introduce"));
						room.setActorTag(roomObj.optInt("actorTag"));
						room.setPortrait128Url(roomObj.optString("portrait_path_128"));
						room.setPortrait1280Url(roomObj.optString("portrait_path_1280"));

						room.setRoomMode(roomObj.optInt("roomMode"));

						room.setSignature(roomObj.optString("signature"));
						room.setRoomSource(roomObj.optInt("roomSource"));

						room.setScreenType(roomObj.optInt("screenType"));

						room.setSignature(roomObj.optString("signature"));
						room.setRoomTheme(roomObj.optString("roomTheme"));

						// gender is read as text so that both numeric and string forms parse; an
						// empty or non-numeric value only prints the error and setGender is not
						// called.
						String ge = roomObj.optString("gender");
						try {
							room.setGender(Integer.parseInt(ge));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// validId holds a nested object whose text is parsed again; each id field
						// is set only when present, while backIcon and iconType go through the
						// getStringFrom and getIntFrom helpers.
						String validId = roomObj.optString("validId");
						if (!TextUtils.isEmpty(validId)) {
							if (roomObj.has("validId")) {
								String validIdString = roomObj.optString("validId");
								if (!TextUtils.isEmpty(validIdString)) {
									JSONObject validIdObj = NBSJSONObjectInstrumentation.init(validIdString);
									if (validIdObj.has("id")) {
										room.setLuckyId(validIdObj.optInt("id"));
									}
									if (validIdObj.has("idType")) {
										room.setIdType(validIdObj.optInt("idType"));
									}
									if (validIdObj.has("newIdType")) {
										room.setNewIdType(validIdObj.optInt("newIdType"));
									}
									if (validIdObj.has("isLight")) {
										room.setIdLight(validIdObj.optInt("isLight"));
									}
									room.backIcon = getStringFrom(validIdObj, "backIcon");
									room.setIconType(getIntFrom(validIdObj, "iconType"));

								}
							}
						}
						room.actorLevel = roomObj.optInt("actorLevel");
						room.setRichLevel(roomObj.optInt("richLevel"));
						room.setMoney(roomObj.optLong("money"));

						room.setFansCount(roomObj.optInt("fansCount"));
						room.setFollowCount(roomObj.optInt("followCount"));
						room.setLiveVideoQuality(roomObj.optInt("livevideoquality"));

						// 已关注数量
						String followIdsResult = roomObj.optString("getUserFollowedIdsResult");
						// The followed-ids result is a nested response with its own TagCode;
						// followedIds is stored only when that code parses to 0, and a missing or
						// non-numeric code (left at -1) is just logged.
						if (!TextUtils.isEmpty(followIdsResult)) {
							DebugLog.info(logTag, "followIdsString->" + followIdsResult);
							JSONObject followResultObj = NBSJSONObjectInstrumentation.init(followIdsResult);
							if (followResultObj.has("TagCode")) {
								int getIdsRc = -1;
								String getIdsRcString = followResultObj.optString("TagCode");
								try {
									getIdsRc = Integer.parseInt(getIdsRcString);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								if (0 == getIdsRc) {
									if (followResultObj.has("followedIds")) {
										String followIdsStr = followResultObj.optString("followedIds");
										DebugLog.info(logTag, "followIdsStr->" + followIdsStr);
										room.setFollowIds(followIdsStr);
									}
								} else {
									DebugLog.debug(logTag, "getIdsRcString->" + getIdsRcString);
								}
							} else {
								DebugLog.debug(logTag, " no TagCode in " + followResultObj);
							}
						}
						// 徽章
						ArrayList<UserMedal> medalList = null;
						// userMedal and userMedalList merge into one list, userMedal entries first
						// and userMedalList appended; with only one key its list is used alone,
						// and with neither the room's medals stay unset.
						if (roomObj.has("userMedal")) {
							String medals = roomObj.optString("userMedal");
							if (medals != null) {
								medalList = SnsResponseParser.parseMedalList(medals);
							}
						}
						if (roomObj.has("userMedalList")) {
							String userMedal = roomObj.optString("userMedalList");
							if (medalList == null) {
								medalList = SnsResponseParser.parseMedalList(userMedal);
							} else {
								medalList.addAll(SnsResponseParser.parseMedalList(userMedal));
							}
						}
						if (medalList != null) {
							room.setMedals(medalList);
						}
						ArrayList<UserMedal> noWearMedalList = null;
						// Unworn medals use the tolerant list parser and are set only when the key
						// exists.
						if (roomObj.has("noWearMedalList")) {
							String noWearMedalStr = roomObj.optString("noWearMedalList");
							if (noWearMedalStr != null) {
								noWearMedalList = SnsResponseParser.parseMedalListTolerant(noWearMedalStr);
							}
						}
						if (noWearMedalList != null) {
							room.setNoWearMedals(noWearMedalList);
						}
						// A room is added only after all its fields are read, so an exception
						// partway through drops the room being built.
						actList.add(room);
					}
					i++;
				}

			}
			// code is 0 here, since every other value returned earlier.
			tagCodeLong = code;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCodeLong;
	}

}
