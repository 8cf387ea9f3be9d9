/*
 * Parses a paged room list response: on TagCode 0 it records the path prefix, the total count and
 * the city id, and appends the parsed rooms to rooms2, which getRooms exposes and getPageTotal
 * pairs with total. release drops both the JSON and the list.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;

@NBSInstrumented
public class RoomListParser extends RoomParser {
	protected String pathPrefix2;
	private int total;
	private int pageSize = 20;
	
	public RoomListParser(int pageSize)	{
		this.pageSize = pageSize;
	}
	
	@Override
	public int getPageTotal() {
		// Rounded-up division with a fallback page size of 20 when pageSize is zero or negative. For
		// example, total 45 with pageSize 20 gives 3 so the last partial page is counted.
		return (total + (pageSize<=0 ?20 :pageSize) - 1) / (pageSize<=0 ?20 :pageSize);
	}

	@Override
	public ArrayList<RoomNode> getRooms() {
		return rooms2;
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("RoomParser", "jsonStr->"+jsonStr);
		
		long rc  = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if(json.has("TagCode")) {
				String code = json.getString("TagCode");
				// Parsed as an int, so a TagCode outside the int range throws
				// NumberFormatException, the catch logs it, and rc stays -1.
				long tagCode = code !=null ? Integer.parseInt(code) : -1;

				if (0 == tagCode) {
					if(json.has("pathPrefix"))
						pathPrefix2 = json.getString("pathPrefix");

					if(json.has("total"))
						total = json.getInt("total");
					int cityId = json.optInt("cityId");
					// optInt yields 0 when cityId is absent, and that 0 is still passed to
					// CommonSetting.
					CommonSetting.getInstance().setIpCityId(cityId);
					String actorNearby = getString("actorNearby");
					if (actorNearby != null) {
						// Rooms are appended, not replaced, so parsing twice with one parser
						// accumulates both pages.
						rooms2.addAll(SnsResponseParser.parseRoomList(actorNearby, pathPrefix2));
					} else if (getString("fansList") != null) {
						rooms2.addAll(SnsResponseParser.parseRoomList(getString("fansList"), pathPrefix2));
					}
				}
				// only a fully parsed response reports its code
				rc = tagCode;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return rc;
	}
	
	@Override
	public void release() {
		// After this, getRooms returns null and the parser holds no response.
		json = null;
		if (rooms2 != null) {
			rooms2.clear();
		}
		rooms2 = null;
	}

	private ArrayList<RoomNode> rooms2 = new ArrayList<RoomNode>();
}
