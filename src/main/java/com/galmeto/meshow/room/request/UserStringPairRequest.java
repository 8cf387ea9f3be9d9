/*
 * Silent request that hands key and value to RoomUrlBuilder.getRegisterByPhoneUrl and reads the
 * reply with a new LoginResultParser, the type the callback expects.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.LoginResultParser;

public class UserStringPairRequest extends TypeOneTask<LoginResultParser> {
	private String key;
	private String value;

	/**
	 * Both strings are stored as given and first used when buildUrl runs, passed in key, value
	 * order.
	 */
	public UserStringPairRequest(Context context, ResultCallback2<LoginResultParser> callback, String key, String value) {
		super(context, callback);
		this.key = key;
		this.value = value;
	}

	@Override
	public String buildUrl() {
		return RoomUrlBuilder.getRegisterByPhoneUrl(key, value);
	}

	@Override
	public LoginResultParser createResult() {
		return new LoginResultParser();
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 40001011;
	}

}
