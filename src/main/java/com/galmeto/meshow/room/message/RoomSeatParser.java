/*
 * Builds the room's seat list from a "seatList" field that holds a JSON array as text. Each
 * element becomes a RoomSeat: name, avatar, id, gender and locked flag come from a nested
 * "userInfo" object, itself stored as text, and value and state come from the element's price and
 * count.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.RoomSeat;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomSeatParser extends BaseJsonMessage {
	private ArrayList<RoomSeat> seats = new ArrayList<RoomSeat>();
	/**
	 * Reused for each element; after parsing it holds the last seat built.
	 */
	private RoomSeat currentSeat;

	public RoomSeatParser(JSONObject json) {
		super(json);
	}

	public ArrayList<RoomSeat> getSeats() {
		return seats;
	}

	public void parseSeats() {
		String seatListStr = getString("seatList");
		// Logs the raw text before parsing, so an entry appears even for an empty or malformed
		// list.
		DebugLog.info("RoomSeatParser", "seatListStr=" + seatListStr);
		if (!TextUtils.isEmpty(seatListStr)) {
			try {
				JSONArray seatsJson = NBSJSONArrayInstrumentation.init(seatListStr);
				int seatCount = seatsJson.length();
				for (int i = 0; i < seatCount; i++) {
					JSONObject seatJson = (JSONObject) seatsJson.get(i);
					currentSeat = new RoomSeat();
					if (seatJson.has("userInfo")) {
						String userInfoStr = seatJson.getString("userInfo");
						if (!TextUtils.isEmpty(userInfoStr)) {
							JSONObject userInfoJson = NBSJSONObjectInstrumentation.init(userInfoStr);
							if (userInfoJson.has("nickname")) {
								currentSeat.name = userInfoJson.getString("nickname");
							}
							if (userInfoJson.has("portrait_path_128")) {
								currentSeat.seatAvatar = userInfoJson.getString(
										"portrait_path_128");
							}
							if (userInfoJson.has("userId")) {
								currentSeat.seatId = userInfoJson.getInt("userId");
							}
							if (userInfoJson.has("gender")) {
								currentSeat.gender = userInfoJson.getInt("gender");
							}
							if (userInfoJson.has("isMys")) {
								// An isMys value of 1 sets seatLocked; any other value clears it.
								currentSeat.seatLocked = userInfoJson
										.getInt("isMys") == 1
										? true : false;
							}
						}
					}
					if (seatJson.has("price")) {
						currentSeat.seatValue = seatJson.getLong("price");
					}
					if (seatJson.has("count")) {
						currentSeat.seatState = seatJson.getInt("count");
					}
					// Fields absent from the element keep RoomSeat's defaults. A JSONException,
					// such as one from a non-numeric userId, ends the loop before this add, so the
					// seat in progress is lost while earlier seats remain.
					seats.add(currentSeat);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
