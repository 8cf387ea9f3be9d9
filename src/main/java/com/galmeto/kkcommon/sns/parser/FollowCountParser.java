/*
 * Handles the reply to cancelling the follow of the user whose id the constructor takes. On a
 * TagCode of 0 it updates shared local state for that user, then copies the new fan and friend
 * counts into public fields.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.CommonSetting;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.fcm.FcmTopics;

import org.json.JSONObject;

@NBSInstrumented
public class FollowCountParser extends JsonParser {
	public long fansCount;
	public long friendsCount;
	private long userId;
	
	public FollowCountParser(long userId)
	{
		this.userId = userId;
	}
	
	public long getUserId() {
		return userId;
	}
	
	@Override
	public long parse(String jsonString) {
		long tagCode = -1;
		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(jsonString);
			if (object.has("TagCode")) {
				 jsonString = object.getString("TagCode");
				if (jsonString != null) {
					tagCode = Integer.parseInt(jsonString);
				}
				if (tagCode != 0) {
					return tagCode;
				}
				// These side effects run before the counts are read, so they happen even when the
				// count fields are missing. The saved follow count drops by one, for example from
				// 5 to 4.
				CommonSetting.getInstance().setPublishRefresh(true);
				CommonSetting.getInstance().cancelFollowId(userId);
				FcmTopics.unsubscribeLong(userId);
				int roomServerCount = CommonSetting.getInstance().getSavedFollowCount() - 1;
				CommonSetting.getInstance().setSavedFollowCount(roomServerCount);

				if (object.has("userFollowCount")) {
					object.getLong("userFollowCount");
				}

				if (object.has("followFansCount")) {
					fansCount = object.getLong("followFansCount");
				}
				if (object.has("followFriendsCount")) {
					friendsCount = object.getLong("followFriendsCount");
				}
			}
		} catch (Exception e) {
			// tagCode is not reset here, so an error after a TagCode of 0 still returns 0.
			e.printStackTrace();
		}

		return tagCode;
	}
}
