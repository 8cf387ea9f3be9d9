/*
 * Silent request with no parameters, built on HttpTask: buildUrl returns
 * RoomUrlBuilder.getSignInUrl() and createResult returns a new EmoticonParser, the type the
 * callback is declared for.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.EmoticonParser;

public class NoArgRequest extends HttpTask {
	public NoArgRequest(Context context, ResultCallback2<EmoticonParser> callback) {
		super(context, callback);
	}

	@Override
	public JsonParser createResult() {
		return new EmoticonParser();
	}

	@Override
	public String buildUrl() {
		return RoomUrlBuilder.getSignInUrl();
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 50002012;
	}
}
