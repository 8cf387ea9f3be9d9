/*
 * Builds a UserCard for a ranking entry from the message's fields when parse runs; getRankUser is
 * null before that.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.UserCard;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRankMessage extends BaseJsonMessage {
	private final String logTag = UserRankMessage.class.getSimpleName();

	private UserCard rankUser;

	public UserRankMessage(JSONObject jo) {
		super(jo);
	}

	public UserCard getRankUser() {
		return rankUser;
	}

	public  void parse() {
		// The image prefix and "!128" size suffix are added only when a portrait exists; otherwise
		// the avatar stays null.
		String avatarUrl = getString("portrait");
		if (avatarUrl != null) {
			avatarUrl = "https://img.example" + avatarUrl + "!128";
		}
		int score = 0;
		try {
			// A missing or malformed propList leaves score at 0, but the card is still built.
			String jsDesc = getString("propList");
			if (!TextUtils.isEmpty(jsDesc)) {
				score = AppUtils.findErrorCode(NBSJSONArrayInstrumentation.init(jsDesc));
			} else {
				DebugLog.debug(logTag, "no propList value");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Unlike the base getLong, optLong gives 0, not -1, for a missing userId; rank comes from
		// "count".
		long userId = json.optLong("userId");
		String nickName = getString("nickname");
		int level = json.optInt("richLevel");
		int rank = json.optInt("count");
		rankUser = new UserCard(userId,nickName,avatarUrl,level,score,rank);

	}


	public void onStop() {

	}
}
