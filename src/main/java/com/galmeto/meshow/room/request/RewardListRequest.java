/*
 * Silent request for one page of a room's list: roomId and pageIndex go to
 * RoomUrlBuilder.getRewardListUrl, and the reply is read by a GenericParser typed to
 * RewardListBean whose onParsed hook prefixes each entry's paths with the reply's pathPrefix.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.struct.RewardListBean;

public class RewardListRequest extends TypeOneTask<GenericParser<RewardListBean>> {
	private int roomId;
	private int pageIndex;

	public RewardListRequest(Context context, ResultCallback2<GenericParser<RewardListBean>> callback, int roomId, int pageIndex) {
		super(context, callback);
		this.roomId = roomId;
		this.pageIndex = pageIndex;
	}

	@Override
	public String buildUrl() {
		return RoomUrlBuilder.getRewardListUrl(roomId, pageIndex);
	}

	@Override
	public GenericParser<RewardListBean> createResult() {
		return new GenericParser<RewardListBean>() {
			@Override
			protected void onParsed(RewardListBean result) {
				// The base hook runs first, so it sees the paths before they are prefixed.
				super.onParsed(result);
				if(result!=null){
					for(int i = 0 ; i < result.rewardInfo.size() ; i++){
						// Empty or null paths are left as they are; a non-empty one gains the
						// prefix, e.g. pathPrefix /img/ and rewardPath a.png become /img/a.png.
						if(!TextUtils.isEmpty(result.rewardInfo.get(i).rewardPath)){
							result.rewardInfo.get(i).rewardPath = result.pathPrefix + result.rewardInfo.get(i).rewardPath;
						}
						if(!TextUtils.isEmpty(result.rewardInfo.get(i).userPortrait)){
							result.rewardInfo.get(i).userPortrait = result.pathPrefix + result.rewardInfo.get(i).userPortrait;
						}
					}
				}
			}
		};
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 51050702;
	}
}
