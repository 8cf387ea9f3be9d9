/*
 * Silent request that builds its URL with RoomUrlBuilder.getNewsListUrl from type and index, and
 * reads the reply with a new TopicCommentParser, the same type the callback is declared for.
 * equals and hashCode add both ints to the base task's state, so two tasks with equal base state,
 * type and index count as equal and hash alike.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.TopicCommentParser;

public class ChildRoomRequest extends TypeOneTask {


	int type;
	int index;
	public ChildRoomRequest(int type, int index, ResultCallback2<TopicCommentParser> callback) {
		super(callback);
		this.type  = type;
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The class is compared directly, so a subclass instance never equals this one.
		if (o == null || ChildRoomRequest.class != o.getClass()) return false;
		if (!super.equals(o)) return false;

		ChildRoomRequest that = (ChildRoomRequest) o;

		if (type != that.type) return false;
		return index == that.index;
	}



	@Override
	public JsonParser createResult() {
		return new TopicCommentParser();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + type;
		result = 31 * result + index;
		return result;
	}

	@Override
	public String buildUrl() {
		return RoomUrlBuilder.getNewsListUrl(type, index);
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 20006021;
	}
}
