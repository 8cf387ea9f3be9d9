/*
 * Turns a room's live-statistics JSON reply into six counters that callers read through the
 * getters. parse returns the TagCode as a number, or -1 when the text cannot be parsed or has no
 * TagCode. The counters are filled only when the code is 0, and each one only if its key is
 * present.
 */
package com.galmeto.meshow.push.roomstats;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class RoomLiveStatsParser extends JsonParser {

	private int audienceCount;
	
	private long liveTime;
	
	private int shareCount;
	
	private int giftCount;
	
	private long giftTotal;
	
	private int todayTotalTime;
	
	public int getAudienceCount() {
		return audienceCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public long getGiftTotal() {
		return giftTotal;
	}

	public long getLiveTime() {
		return liveTime;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getTodayTotalTime() {
		return todayTotalTime;
	}

	@Override
	public long parse(String jsonStr) {
		DebugLog.info("RoomLiveStatsParser", "jsonStr->" + jsonStr);
		// -1 is returned if TagCode is missing or if anything in the try block throws.
		long tagCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if( json.has("TagCode")) {
				String tag = json.getString("TagCode");
				// TagCode arrives as a string, so a non-numeric value makes parseInt throw, and
				// parse then returns -1.
				long code = tag != null ? Integer.parseInt(tag) : -1;
				// Each key is optional, and a missing one leaves its field at its previous value
				// (0 on a new parser).
				if (code == 0) {
					if (json.has("livetime"))
						liveTime = json.getLong("livetime");
					// read but not kept
					if (json.has("chatcount"))
						json.getInt("chatcount");
					if (json.has("giftcount"))
						giftCount = json.getInt("giftcount");
					if (json.has("gifttotal"))
						giftTotal = json.getLong("gifttotal");
					if (json.has("audiencecount"))
						audienceCount = json.getInt("audiencecount");
					if (json.has("sharecount"))
						shareCount = json.getInt("sharecount");
					if (json.has("todayTotalTime"))
						todayTotalTime = json.getInt("todayTotalTime");
				}
				// tagCode is assigned only after every field read succeeds, so if a read throws
				// partway, the fields read so far keep their new values and -1 is still returned.
				tagCode = code;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	

}
