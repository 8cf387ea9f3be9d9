/*
 * Silent request whose URL comes from RoomUrlBuilder.getCalendarUrl with the pageIndex and
 * pageSize fields, and whose reply is read by a new AreaListParser.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.AreaListParser;

public class IntPairRequest extends TypeOneTask<AreaListParser> {
	public IntPairRequest(Context context, ResultCallback2<AreaListParser> callback) {
		super(context, callback);
	}

	@Override
	public String buildUrl(){
		// The page fields are read when the URL is built, not when the task is created.
		return RoomUrlBuilder.getCalendarUrl(pageIndex, pageSize);
	}

	@Override
	public AreaListParser createResult() {
		return new AreaListParser();
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 10002036;
	}

	private int pageIndex;
	private int pageSize;
}
