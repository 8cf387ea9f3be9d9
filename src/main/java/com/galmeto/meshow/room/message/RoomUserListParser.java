/*
 * Parses a page of room members: count and startIndex come from the top level, and "userList", a
 * JSON array held as text, becomes RoomMember objects. Most fields are copied only when present,
 * while gender, actor tag and live state always get a value. Medal lists, prop lists and the
 * validId block are nested JSON text, parsed here or by shared helpers.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomUserListParser extends BaseJsonMessage {
	private int count;
	private int startIndex;
	private List<RoomMember> users = new ArrayList<RoomMember>();
	
	public RoomUserListParser(JSONObject json) {
		super(json);
	}

	public int getCount() {
		return count;
	}

	public List<RoomMember> getUsers() {
		return users;
	}

	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * Fields absent from the message keep their previous values, which are 0 for a fresh parser.
	 */
	public void parse() {
		if(json.has("count")) {
			count = json.optInt("count");
		}
		
		if(json.has("startIndex")) {
			startIndex = json.optInt("startIndex");
		}
		
		if(json.has("endIndex")) {
			json.optInt("endIndex");
		}
		
		if(json.has("userList")) {
			parseUserList(json.optString("userList"));
		}
	}
	
	/**
	 * Each call appends to users; an empty string returns at once.
	 */
	private void parseUserList(String userListStr) {
		if(TextUtils.isEmpty(userListStr)) {
			return;
		}
		try {
			JSONArray userListJson = NBSJSONArrayInstrumentation.init(userListStr);
			int userCount = userListJson.length();
			for(int i = 0; i < userCount; i++) {
				RoomMember user = new RoomMember();
				JSONObject userJson = (JSONObject) userListJson.get(i);
				if(userJson.has("userId")) {
					user.setUserId(userJson.getInt("userId"));
				}
				
				if(userJson.has("nickname")) {
					user.setNickName(userJson.getString("nickname"));
				}
				
				if(userJson.has("portrait_path_128")) {
					user.setAvatar(userJson.getString("portrait_path_128"));
				}
				
				if (userJson.has("gender")) {
					user.setGender(userJson.getInt("gender"));
				} else {
					user.setGender(1);
				}
				
				if (userJson.has("actorLevel")) {
					user.actorLevel = userJson.getInt("actorLevel");
				}

				// optInt stores 0 when actorTag is absent, replacing whatever RoomMember held.
				user.setActorTag(userJson.optInt("actorTag"));
				
				if (userJson.has("richLevel")) {
					user.setRichLevel(userJson.getInt("richLevel"));
				}
				
				if(userJson.has("isMys")) {
					user.setMys(userJson.getInt("isMys") == 1 ? true : false);
				}

				if (userJson.has("platform")) {
					user.platform = userJson.getInt("platform");
				}
				
				if (userJson.has("propList")) {
					String propListStr = userJson.getString("propList");
					JSONArray propsJson = NBSJSONArrayInstrumentation.init(propListStr);
					// The parsed prop array is handed to AppUtils.findErrorCode, and its result
					// becomes the prop list.
					user.setPropList(AppUtils.findErrorCode(propsJson));
				}
				ArrayList<UserMedal> userMedals = null;
				if (userJson.has("userMedal")) {
					String userMedalStr = userJson.getString("userMedal");
					if (userMedalStr != null) {
						userMedals = SnsResponseParser.parseMedalList(userMedalStr);
					}
				}
				// When both medal fields are present, the userMedalList entries are appended after
				// the userMedal ones in one list; when only one is present it is used alone.
				if (userJson.has("userMedalList")) {
					String userMedalListStr = userJson.getString("userMedalList");
					if (userMedals == null)
						userMedals = SnsResponseParser.parseMedalList(userMedalListStr);
					else {
						userMedals.addAll(SnsResponseParser.parseMedalList(userMedalListStr));
					}
				}
				// Medals are set only when at least one field was present, so a member with
				// neither keeps RoomMember's default.
				if (userMedals != null)
					user.setMedals(userMedals);


				if (userJson.has("identity")) {
					user.identity = userJson.getInt("identity");
				}

				// validId is itself JSON text; each of its keys is copied only if present.
				if (userJson.has("validId")) {
					String validIdStr = userJson.getString("validId");
					if (!TextUtils.isEmpty(validIdStr)) {
						final JSONObject validIdJson = NBSJSONObjectInstrumentation.init(validIdStr);
						if (validIdJson.has("id")) {
							user.id = validIdJson.getInt("id");
						}
						if (validIdJson.has("idType")) {
							user.idType = validIdJson.getInt("idType");
						}
						if (validIdJson.has("newIdType")) {
							user.newIdType = validIdJson.getInt("newIdType");
						}
						if (validIdJson.has("isLight")) {
							user.isLight = validIdJson.getInt("isLight");
						}
						if (validIdJson.has("backIcon")) {
							user.backIcon = validIdJson.getString("backIcon");
						}
						if (validIdJson.has("iconType")) {
							user.iconType = validIdJson.getInt("iconType");
						}
					}
				}

				if (userJson.has("avatarBorderType")) {
					user.setAvatarBorderType(userJson.getInt("avatarBorderType"));
				}
				if (userJson.has("largeAvatarBorder")) {
					user.setLargeAvatarBorder(userJson.getString("largeAvatarBorder"));
				}
				if (userJson.has("smallAvatarBorder")) {
					user.setSmallAvatarBorder(userJson.getString("smallAvatarBorder"));
				}
				//检测主播是否在直播
				if(userJson.has("onLive")) {
					user.liveState = 2;
				} else {
					user.liveState = -1;
				}
				users.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
