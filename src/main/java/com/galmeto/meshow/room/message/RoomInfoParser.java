/*
 * Reads room placement data from a response whose code is 0, taking roomId from the top level and
 * userId, sortNo, id and type from the nested "data" object.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class RoomInfoParser extends BaseJsonMessage {
	private long roomId;
	private long userId;
	private int id;
	private int sortNo;
	private int code;
	private int type;

	public RoomInfoParser(JSONObject json) {
		super(json);
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getRoomId() {
		return roomId;
	}

	public int getSortNo() {
		return sortNo;
	}

	public long getUserId() {
		return userId;
	}

	public void parse() {
		// A missing code counts as 0; any other code, or a missing data object, leaves the
		// matching fields at 0.
		code = json.optInt("code", 0);
		if (code == 0) {
			roomId = json.optLong("roomId");
			JSONObject dataObj = json.optJSONObject("data");
			if (dataObj != null) {
				userId = dataObj.optLong("userId");
				sortNo = dataObj.optInt("sortNo");
				id = dataObj.optInt("id");
				type = dataObj.optInt("type");
			}
		}
	}
}
