/*
 * Reads a seat position and its lock flag; a missing position gives 0, and a missing or
 * non-boolean isLock gives false.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class SeatLockParser extends BaseJsonMessage {
	private int position;
	private boolean locked;

	public SeatLockParser(JSONObject json) {
		super(json);
	}

	public int getPosition() {
		return position;
	}

	public boolean isLocked() {
		return locked;
	}

	public void parse() {
		position = json.optInt("position");
		locked = json.optBoolean("isLock");
	}
}
