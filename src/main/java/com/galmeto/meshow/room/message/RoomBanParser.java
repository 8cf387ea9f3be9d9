/*
 * Reads the banned user's id and a numeric reason code from a room ban message; either field
 * becomes 0 when it is missing.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class RoomBanParser extends BaseJsonMessage {
	private long userId;
	private int reason;
	
	public RoomBanParser(JSONObject json) {
		super(json);
	}

	public int getReason() {
		return reason;
	}

	public long getUserId() {
		return userId;
	}

	public void parse() {
		userId = json.optLong("userId");
		reason = json.optInt("reason");		
	}
}
