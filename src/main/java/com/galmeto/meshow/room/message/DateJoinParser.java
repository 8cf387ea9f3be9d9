/*
 * Turns a seat-join message into a SeatUser: the tag is read first, and only one tag value leads
 * to the nested user object being parsed by UserJsonParser and placed at the message's position.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class DateJoinParser extends BaseJsonMessage {
	private int msgTag;
	private SeatUser user;
	
	public DateJoinParser(JSONObject json) {
		super(json);
	}
	
	public int getMsgTag() {
		return msgTag;
	}

	public SeatUser getUser() {
		return user;
	}

	public void parse() {
		this.msgTag = json.optInt("MsgTag");
		if(msgTag == 61100001) {
			int position = json.optInt("position");
			JSONObject userJson = json.optJSONObject("user");
			if(userJson != null) {
				user = UserJsonParser.parseUser(userJson);
				if(user != null) {
					// Overrides any seatNo that parseUser took from the user object's own
					// position; a missing message position gives 0.
					user.seatNo = position;
				}
			} else {
				DebugLog.error("DateJoinParser", "dateSeat=null");
			}
		}
	}
}
