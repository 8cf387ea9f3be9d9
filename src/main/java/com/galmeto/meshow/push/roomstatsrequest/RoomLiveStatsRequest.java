/*
 * Fetches the live statistics for one room. The URL is built from the room id given to the
 * constructor, and every call to createResult returns a new RoomLiveStatsParser for the response.
 */
package com.galmeto.meshow.push.roomstatsrequest;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.push.sns.http.RoomUrlBuilder;
import com.galmeto.meshow.push.roomstats.RoomLiveStatsParser;

public class RoomLiveStatsRequest extends HttpTask<RoomLiveStatsParser>{

	private long roomId;
	
	public RoomLiveStatsRequest(ResultCallback2<RoomLiveStatsParser> resultCallback,
			long roomId) {
		super(resultCallback);
		this.roomId = roomId;
	}

	@Override
	public String buildUrl() {
		return RoomUrlBuilder.getRoomLiveStatsUrl(roomId);
	}

	@Override
	public RoomLiveStatsParser createResult() {
		return new RoomLiveStatsParser();
	}

	@Override
	public int getRequestId() {
		// The same constant id is returned for every instance of this request.
		return 80010201;
	}

}
