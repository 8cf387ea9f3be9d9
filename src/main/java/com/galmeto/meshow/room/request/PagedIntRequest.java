/*
 * Silent paged request that passes pageIndex and pageSize to RoomUrlBuilder.getTopicUrl and reads
 * the reply with a new ProfitListParser.
 */
package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.ProfitListParser;

public class PagedIntRequest extends TypeOneTask<ProfitListParser> {

	public PagedIntRequest(int pageIndex, int pageSize, ResultCallback2<ProfitListParser> callback) {
		super(callback);
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	/**
	 * The initializer runs before the constructor body, which then replaces 10 with the pageSize
	 * argument.
	 */
	private int pageSize = 10;


	private int pageIndex;


	@Override
	public String buildUrl() {
		return RoomUrlBuilder.getTopicUrl(pageIndex, pageSize);
	}


	@Override
	public ProfitListParser createResult() {
		return new ProfitListParser();
	}


	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 51020201;
	}
}
