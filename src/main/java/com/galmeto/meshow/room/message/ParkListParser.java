/*
 * Turns the "ParkList" array of a message into RoomPark slots, logging each step, and keeps them
 * in parks for getParks. A slot whose state is 0 is added as a bare RoomPark. Any other state also
 * copies the parked car's price, owner, duration, images, name and price increment. currentPark
 * holds the slot being built and, once parsing ends, the last slot.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.RoomPark;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ParkListParser extends BaseJsonMessage {
	private ArrayList<RoomPark> parks = new ArrayList<RoomPark>();
	private RoomPark currentPark;

	public ParkListParser(JSONObject json) {
		super(json);
	}

	public ArrayList<RoomPark> getParks() {
		return parks;
	}

	public void parseParkList() {
		String parkListStr = getString("ParkList");
		// A null or empty list string only logs a debug line and leaves parks empty.
		if (!TextUtils.isEmpty(parkListStr)) {
			try {
				JSONArray array = NBSJSONArrayInstrumentation.init(parkListStr);
				int len = array.length();
				DebugLog.info("RoomParkParser", "parkList len=" + len);
				for (int i = 0; i < len; i++) {
					JSONObject parkJo = (JSONObject) array.get(i);
					DebugLog.info("RoomParkParser", "parkJo=" + parkJo);
					currentPark = new RoomPark();
					// state defaults to 0 when the key is absent, so such an element counts as an
					// empty slot. For example, {"state":0,"userId":5} adds a RoomPark whose userId
					// is left at its default.
					int state = 0;
					if (parkJo.has("state")) {
						state = parkJo.getInt("state");
					}
					if (state == 0) {
						parks.add(currentPark);
					} else {
						currentPark.state = state;
						if (parkJo.has("parkPrice")) {
							currentPark.parkPrice = parkJo
									.getInt("parkPrice");
						}
						if (parkJo.has("userId")) {
							currentPark.userId = parkJo
									.getInt("userId");
						}
						if (parkJo.has("doTime")) {
							currentPark.parkDuration = parkJo
									.getLong("doTime");
						}
						if (parkJo.has("carPhotoUrl")) {
							currentPark.carThumbUrl = parkJo
									.getString("carPhotoUrl");
						}
						if (parkJo.has("carIconUrl")) {
							currentPark.carIconUrl = parkJo
									.getString("carIconUrl");
						}
						if (parkJo.has("nickname")) {
							currentPark.userName = parkJo
									.getString("nickname");
						}
						if (parkJo.has("carPrice")) {
							currentPark.carPrice = parkJo
									.getLong("carPrice");
						}
						if (parkJo.has("carName")) {
							currentPark.carName = parkJo
									.getString("carName");
						}
						if (parkJo.has("priceIncrement")) {
							currentPark.priceIncrement = parkJo
									.getInt("priceIncrement");
						}
						DebugLog.info("RoomParkParser", "add " + currentPark);
						parks.add(currentPark);
					}
				}
			} catch (JSONException e) {
				DebugLog.debug("RoomParkParser", "json e:" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			DebugLog.debug("RoomParkParser", "parkListStr null");
		}
	}
}
