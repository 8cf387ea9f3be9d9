/*
 * Silent request that passes keyword and category to RoomUrlBuilder.getPhoneVerifyUrl and reads
 * the reply with a new TagCodeParser for the callback.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;

public class StringPairRequest extends TypeOneTask<TagCodeParser> {
	private String keyword;
	private String category;

	/**
	 * Both strings are stored as given, with no check for null or empty, and used unchanged when
	 * the URL is built.
	 */
	public StringPairRequest(Context context, ResultCallback2<TagCodeParser> callback, String keyword, String category) {
		super(context, callback);
		this.keyword = keyword;
		this.category = category;
	}

	@Override
	public String buildUrl() {
		return RoomUrlBuilder.getPhoneVerifyUrl(keyword, category);
	}

	@Override
	public TagCodeParser createResult() {
		return new TagCodeParser();
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 40000025;
	}
}
