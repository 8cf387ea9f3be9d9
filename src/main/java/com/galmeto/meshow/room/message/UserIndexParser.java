/*
 * Reads a user's id, rich value and index from a message, each defaulting to 0 when missing.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class UserIndexParser extends BaseJsonMessage {
	private int index;
	private long richValue;
	private long userId;
		
	public UserIndexParser(JSONObject json) {
		super(json);
	}

	public int getIndex() {
		return index;
	}
	
	public long getRichValue() {
		return richValue;
	}

	public long getUserId() {
		return userId;
	}

	public void parse() {
		userId = json.optLong("userId");
		richValue = json.optLong("richValue");
		index = json.optInt("index");
	}
}
