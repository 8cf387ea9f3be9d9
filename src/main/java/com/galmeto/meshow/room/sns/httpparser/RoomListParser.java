/*
 * Reads a room-list reply. On TagCode 0 it passes the raw JSON, the roomList text and the portrait
 * prefix to SnsResponseParser.parseRoomListWithVideo and appends the rooms it returns. It then
 * reads the title, the show state and the total count. It returns the TagCode, or -1 when that is
 * missing or any step throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class RoomListParser extends JsonParser {

	private String pathPrefix;
	public ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	public String titleName;
	public int totalRoomCount;
	public int videoShowState;

	@Override
	public long parse(String jsonStr) {
		DebugLog.info("NewRoomParser", "jsonStr->" + jsonStr);
		long result = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);

			if (json.has("TagCode")) {

				String value = json.getString("TagCode");
				result = (value != null) ? Integer.parseInt(value) : -1;

				if (result == 0) {

					pathPrefix = getString("pathPrefix");
					String content = getString("roomList");

					if (content != null) {
						rooms.addAll(SnsResponseParser.parseRoomListWithVideo(jsonStr, content, pathPrefix));
					}

					// titleName and videoShowState change only when present; otherwise they keep
					// earlier values or their defaults.
					if (json.has("titleName")) {
						titleName = getString("titleName");
					}
					if (json.has("videoShowState")) {
						videoShowState = getInt("videoShowState");
					}
					totalRoomCount = getInt("roomTotal");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Even after a TagCode of 0, a failure here turns the result into -1.
			result = -1;
		}
		return result;
	}

}
