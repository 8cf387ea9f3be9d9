/*
 * Silent request that passes userId, timestamp and the app's version code, as text, to
 * RoomUrlBuilder.getFamilyUrl and reads the reply with a new ActivityParser. equals and hashCode
 * cover userId and timestamp on top of the base task's state; the version code is read at
 * URL-build time and plays no part in equality.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.ActivityParser;

public class TimedLongPairRequest extends TypeOneTask<ActivityParser> {
	public TimedLongPairRequest(Context context, long userId, long rid, ResultCallback2<ActivityParser> callback) {
		super(context, callback);
		this.userId = userId;
		// The rid argument is kept in the timestamp field.
		this.timestamp = rid;
	}

	private long userId;
	private long timestamp;
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || TimedLongPairRequest.class != o.getClass()) return false;
		if (!super.equals(o)) return false;

		TimedLongPairRequest that = (TimedLongPairRequest) o;

		if (userId != that.userId) return false;
		return timestamp == that.timestamp;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (int) (userId ^ (userId >>> 32));
		// Each long is folded to 32 bits by xoring its high and low halves before joining the
		// 31-based sum.
		result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
		return result;
	}

	@Override
	public String buildUrl(){
		return RoomUrlBuilder.getFamilyUrl(userId, timestamp, String.valueOf(AppUtils.getVersionCode()));
	}

	@Override
	public ActivityParser createResult() {
		return new ActivityParser();
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 50001002;
	}
}
