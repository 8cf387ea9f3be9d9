/*
 * Builds the JSON text of outgoing messages, with one static method per message kind, each
 * returning a String. Every builder starts from newBaseJson, which fills a common header from
 * StatisticsSwitch, AppUtils and CommonSetting. The builder then puts an integer "MsgTag" and the
 * message's own fields, and serializes the result through NBSJSONObjectInstrumentation.toString.
 * The class holds no state of its own. The singletons it reads are consulted on each call, so
 * every message reflects the settings in force at that moment. Exceptions inside a builder's try
 * block are printed and swallowed, so the caller still gets the text of whatever was put before
 * the failure.
 */
package com.galmeto.kkcommon.sns.socket;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.pay.PayManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StoredValueHolder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SnsMessageBuilder {

	/**
	 * Delegates with a null user map, so a message built through this overload never carries
	 * "replaceList".
	 */
	public static String buildChatMessage(int chatType, long dUserId, String msg, int svipEmotion, int id) {
		return buildChatMessage(chatType, dUserId, msg, svipEmotion, id, null);
	}

	/**
	 * Several fields here depend on login and pay state and are added only under conditions. The
	 * header and the fixed fields go out in every case.
	 */
	public static String buildEnterRoom(long roomId, int roomSource) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010201);
			jo.put("roomId", roomId);
			jo.put("roomSource", roomSource);
			jo.put("p", 2);
			// userId and token are sent as a pair only when a token exists. With a null token the
			// server gets neither, though guestId below may still carry the current id.
			if (CommonSetting.getInstance().getToken() != null) {
				jo.put("userId", CommonSetting.getInstance().getCurrentUserId());
				jo.put("token", CommonSetting.getInstance().getToken());
			}
			// guestId is added only when a login prompt is needed and the current id is positive,
			// so an id of 0 or below leaves it out. When a token exists as well, the same id goes
			// out under both userId and guestId.
			if (CommonSetting.getInstance().needsLoginPrompt() && CommonSetting.getInstance().getCurrentUserId() > 0) {
				jo.put("guestId", CommonSetting.getInstance().getCurrentUserId());
			}
			// The position is read from the pay manager's state on each call rather than passed
			// in.
			int pos = PayManager.getInstance().getState().getPosition();
			// A position of -1 leaves "pos" out of the message rather than sending -1.
			if (pos != -1) {
				jo.put("pos", pos);
			}
			// appId repeats the environment value the header already carries under "a".
			jo.put("appId", StatisticsSwitch.environment);
			// softVersion is taken from StatisticsSwitch.uploadIntervalMinutes, as it is in every
			// builder in this class that sends softVersion.
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
			jo.put("container", 1);
			jo.put("enterFrom",StoredValueHolder.getInstance().getStoredValue());
		} catch (Exception e) {
			// Catches any Exception, not only JSONException. Fields put before the failure stay in
			// jo and are still serialized below.
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}


	/**
	 * startIndex and endIndex are passed through unchecked, and no order between them is enforced.
	 * buildRecordRange and buildHistoryRange build the same shape under other tags.
	 */
	public static String buildIndexRangeQuery(int startIndex, int endIndex) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010717);
			jo.put("p", 2);
			jo.put("startIndex", startIndex);
			jo.put("endIndex", endIndex);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildVersionRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010233);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * A tag-only message: apart from MsgTag, everything it carries comes from the shared header.
	 */
	public static String buildBaseRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010395);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same shape as buildBaseRequest, differing only in the tag value.
	 */
	public static String buildFlagRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010375);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Shares its tag with buildRecentActivityOneDayRequest and buildUserActivityRequest. This
	 * variant sends interval 1440, the one-day variant sends 1, and buildUserActivityRequest sends
	 * no interval key at all.
	 */
	public static String buildRecentActivityRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010223);
			jo.put("userId", userId);
			jo.put("interval", 1440);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	// 获取小图标
	/**
	 * Asks for the gift list; the answer comes back under the same tag (GiftListMessage).
	 */
	public static String buildGiftListRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010384);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Asks for this room's own gifts; the answer comes back under the same tag
	 * (ActivityGiftMessage).
	 */
	public static String buildRoomGiftRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010387);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The icon value is fixed at 20, so callers cannot choose it.
	 */
	public static String buildIconRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010804);
			jo.put("icon", 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Common header shared by every message. Builders add MsgTag and their own fields on top of
	 * it. A later put with the same key replaces the value set here, as "c" does in
	 * buildUserIdCountRequest.
	 */
	private static JSONObject newBaseJson() {
		// A new object on every call, so no two builders share or mutate each other's fields.
		JSONObject jo = new JSONObject();
		try {
			// "p" is already 2 here. Builders that put "p" again write the same value, which
			// leaves the output unchanged.
			jo.put("p", 2);
			jo.put("a", StatisticsSwitch.environment);
			// "c" is added only when the stored uid string is non-empty. Integer.valueOf then
			// needs a decimal int in range, so "12345" becomes 12345. A non-numeric or too-large
			// string throws NumberFormatException, which the JSONException catch below does not
			// handle. Because every builder calls newBaseJson before its own try block, that
			// exception reaches the builder's caller.
			if (!TextUtils.isEmpty(CommonSetting.getInstance().getAppsFlyerUid()))
				jo.put("c", Integer.valueOf(CommonSetting.getInstance().getAppsFlyerUid()));
			jo.put("v", AppUtils.getVersionCode());
			jo.put("l", CommonSetting.getInstance().getLocaleString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * The userId parameter names the target user of the message, not the sender.
	 */
	public static String buildKickMessage(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010234);
			jo.put("userId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same fields as buildVersionRequest, differing only in the tag value.
	 */
	public static String buildSoftVersionQuery() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010266);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}


	public static String buildUserTagRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100013);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildUserTagCancelRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100014);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}


	/**
	 * Tag-only message, resting entirely on the header for its other fields.
	 */
	public static String buildCheckRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010327);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildCancelRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010706);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * liveType is fixed at 2, the same value buildStartLiveRequest sends.
	 */
	public static String buildLiveTypeRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010211);
			jo.put("liveType", 2);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The userId parameter goes out under the key "actorId".
	 */
	public static String buildActorRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010415);
			jo.put("actorId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The pk id is sent as a long under "pkId". buildPkQuery and buildPkStateRequest use the same
	 * key.
	 */
	public static String buildPkRequest(long pkId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010711);
			jo.put("pkId", pkId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Carries an explicit userId, unlike buildVersionRequest, whose other fields it repeats.
	 */
	public static String buildUserVersionRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010320);
			jo.put("userId", userId);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The userId parameter goes out under "inviteId".
	 */
	public static String buildInviteRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010414);
			jo.put("inviteId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The state is sent as a long, not an int as in buildAudioStateRequest.
	 */
	public static String buildVideoStateRequest(long state) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000022);
			jo.put("videoState", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Accept, reject and cancel below each send the same single "inviteId" field and differ only
	 * in tag.
	 */
	public static String buildInviteAcceptRequest(long inviteId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010532);
			jo.put("inviteId", inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildInviteRejectRequest(long inviteId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010536);
			jo.put("inviteId", inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildInviteCancelRequest(long inviteId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010533);
			jo.put("inviteId", inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildPropRequest(long propId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010431);
			jo.put("propId", propId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The user id is read from CommonSetting at call time rather than passed in. This message
	 * therefore always describes the current user.
	 */
	public static String buildPkUserRequest(long pkId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010712);
			jo.put("pkId", pkId);
			jo.put("userId", CommonSetting.getInstance().getCurrentUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * contentType is always 1 here. With org.json, put(name, null) removes the key, so a null msg
	 * sends no "content" field.
	 */
	public static String buildChatMessage(int chatType, long dUserId, String msg, int svipEmotion, int id, HashMap<String, Long> userList) {

		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010209);
			jo.put("chatType", chatType);
			jo.put("dUserId", dUserId);
			jo.put("contentType", 1);
			jo.put("content", msg);
			jo.put("svipEmotion", svipEmotion);
			jo.put("id", id);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
			// A null or empty map leaves "replaceList" out entirely rather than sending an empty
			// array.
			if (userList != null && userList.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				// Each map entry becomes a two-string array [key, value]. For example, {"@Ann"→42}
				// yields "replaceList":[["@Ann","42"]]. HashMap iteration order is unspecified, so
				// with several entries the array order can vary between calls.
				for (String key : userList.keySet()) {
					// String concatenation turns a null Long into the text "null" instead of
					// throwing.
					String value = userList.get(key) + "";
					ArrayList<String> list = new ArrayList<>();
					list.add(key);
					list.add(value);
					jsonArray.put(new JSONArray(list));
				}
				jo.put("replaceList", jsonArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Sends only the target userId under its tag. The result arrives through whatever handles that
	 * tag.
	 */
	public static String buildUserCheckRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100006);
			jo.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same shape as buildPkRequest, differing only in the tag value.
	 */
	public static String buildPkQuery(long pkId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010406);
			jo.put("pkId", pkId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	// 主播关闭直播
	public static String buildLiveCloseRequest() {
		// Tag-only message; the room is not named, so it applies to whatever context the
		// connection is in.
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000064);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}


	public static String buildMicOnRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000056);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	//主播踢用户
	public static String buildUserKickRequest(long userId) {
		// The reason is fixed at 3, so this builder cannot express any other kick reason.
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100002);
			jo.put("userId", userId);
			jo.put("reason", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	//主播禁言用户
	public static String buildUserMuteRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000062);
			jo.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	//近一天用户活跃值查询
	public static String buildRecentActivityOneDayRequest(long userId) {
		// Same tag and fields as buildRecentActivityRequest except that "interval" is 1 instead of
		// 1440.
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010223);
			jo.put("userId", userId);
			jo.put("interval", 1);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}


	public static String buildSeatRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010429);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	// 礼物接口
	public static String buildGiftSendRequest(long dUserId, int giftId) {
		// Sends only the target and gift ids, with no count. buildGiftSendDetailRequest, under
		// another tag, carries count and source flags.
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10020012);
			jo.put("dUserId", dUserId);
			jo.put("giftId", giftId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same shape as buildKickMessage, differing only in the tag value.
	 */
	public static String buildBlockMessage(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010235);
			jo.put("userId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	//设置用户为管理员
	public static String buildUserAdminRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000061);
			jo.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildGiftRequest(int giftId) {
		// Requests a single gift by id. buildGiftIdsRequest asks for several gifts under a
		// different tag.
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010386);
			jo.put("giftId", giftId);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);

	}

	public static String buildStartRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	//单个用户总活跃值查询
	public static String buildUserActivityRequest(long userId) {
		// Same tag as the two activity builders above, but with no "interval" key at all.
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010223);
			jo.put("userId", userId);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The sortNo is passed through unchecked. buildSortCancelRequest sends the same field under
	 * the next tag.
	 */
	public static String buildSortRequest(int sortNo) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000053);
			jo.put("sortNo", sortNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildSortCancelRequest(int sortNo) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000054);
			jo.put("sortNo", sortNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildPositionRequest(int position) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100001);
			jo.put("position", position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * expressionId is a long and total an int; both are sent as given, with no range check.
	 */
	public static String buildExpressionTotalRequest(long expressionId, int total) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100015);
			jo.put("expressionId", expressionId);
			jo.put("total", total);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Shares its tag with buildPositionAcceptRequest. Only "result" differs: 0 here and 1 there.
	 */
	public static String buildPositionRejectRequest(int position) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100023);
			jo.put("position", position);
			jo.put("result", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Pairs a user with a sortNo. buildSortMoveRequest adds a target slot under another tag.
	 */
	public static String buildUserSortRequest(long userId, int sortNo) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000055);
			jo.put("userId", userId);
			jo.put("sortNo", sortNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * isSilence is an int flag passed through as given, not a boolean, so any int value goes out
	 * unchanged.
	 */
	public static String buildSilenceRequest(int sortNo, int isSilence) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000057);
			jo.put("sortNo", sortNo);
			jo.put("isSilence", isSilence);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The parameters keep their one-letter names because they map straight onto the "i" and "c"
	 * keys.
	 */
	public static String buildUserIdCountRequest(long i, int c) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010264);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
			// i and c are sent only when positive. For example, (0, 3) adds only "c":3, while (7,
			// 0) adds "i":7 and keeps whatever "c" the header set, if any.
			if (i > 0)
				jo.put("i", i);
			if (c > 0)
				jo.put("c", c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildPunishmentRequest(int id) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010434);
			jo.put("punishmentId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same actorId field as buildActorRequest, under its own tag.
	 */
	public static String buildActorAckRequest(long actorId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010416);
			jo.put("actorId", actorId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildCountRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010732);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The int goes out under "isFree" as given.
	 */
	public static String buildFreeRequest(int free) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000060);
			jo.put("isFree", free);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Combines the pk id with a caller-chosen int state in one message.
	 */
	public static String buildPkStateRequest(long pkId, int state) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010537);
			jo.put("pkId", pkId);
			jo.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * isCloseCamera is an int flag, like isLock and isSilence in the sibling seat builders.
	 */
	public static String buildCameraRequest(int sortNo, int isCloseCamera) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000059);
			jo.put("sortNo", sortNo);
			jo.put("isCloseCamera", isCloseCamera);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}


	/**
	 * The only sort builder that names a room explicitly; the others rely on the current context.
	 */
	public static String buildRoomSortRequest(long roomId, int sortNo) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000069);
			jo.put("roomId", roomId);
			jo.put("sortNo", sortNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildAudioStateRequest(int audioState) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100012);
			jo.put("audioState", audioState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * isLock is sent as given, with the seat chosen by sortNo.
	 */
	public static String buildLockRequest(int sortNo, int isLock) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000052);
			jo.put("sortNo", sortNo);
			jo.put("isLock", isLock);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Tag-only message, the same shape as buildCountRequest under a neighbouring tag.
	 */
	public static String buildAckRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010731);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Sends softVersion without re-putting "p", unlike buildVersionRequest. Because the header
	 * already sets "p" to 2, the output differs only in tag.
	 */
	public static String buildVersionCheckRequest() {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010409);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The interval is a caller-supplied long under "pkInterval".
	 */
	public static String buildPkIntervalRequest(long userId, long interval) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010411);
			jo.put("userId", userId);
			jo.put("pkInterval", interval);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildInviteQueryRequest(long inviteId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010412);
			jo.put("inviteId", inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same fields as buildIndexRangeQuery and buildHistoryRange, differing only in tag.
	 */
	public static String buildRecordRange(int startIndex, int endIndex) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010206);
			jo.put("p", 2);
			jo.put("startIndex", startIndex);
			jo.put("endIndex", endIndex);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildHistoryRange(int startIndex, int endIndex) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010212);
			jo.put("p", 2);
			jo.put("startIndex", startIndex);
			jo.put("endIndex", endIndex);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The recipient, gift, count and source flags are all put into one message.
	 */
	public static String buildGiftSendDetailRequest(int giftId, long dUserId, int number, boolean isStorehouse, boolean isBackpack, long artistId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010208);
			jo.put("giftId", giftId);
			jo.put("dUserId", dUserId);
			jo.put("artistId", artistId);
			// "hitAgain" is present only for backpack sends; otherwise the key is absent rather
			// than 0.
			if (isBackpack)
				jo.put("hitAgain", 1);
			// The count goes under exactly one key. With isStorehouse true and number 5 the
			// message has "storeHouseCount":5 and no "giftCount"; with false it has "giftCount":5.
			if (isStorehouse) {
				jo.put("storeHouseCount", number);
			} else {
				jo.put("giftCount", number);
			}
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildUserInfoRequest(long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010296);
			jo.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The header's "p" and softVersion are added whether or not any ids are sent.
	 */
	public static String buildGiftIdsRequest(ArrayList<Integer> giftIds) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010388);
			// A null or empty list omits "giftIds". Otherwise the Integer list becomes a JSON
			// array, so [3, 8] gives "giftIds":[3,8].
			if (giftIds != null && giftIds.size() > 0)
				jo.put("giftIds", new JSONArray(giftIds));
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Unlike the activity builders, "interval" here comes from the caller and is sent as a long.
	 */
	public static String buildMuteMessage(long userId, long interval) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010224);
			jo.put("userId", userId);
			jo.put("interval", interval);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildStartLiveRequest(int liveMode, int orientation, int roomSource) {
		JSONObject jo = newBaseJson();
		try {
			// screenType is put before MsgTag, but each key is set once, so the order of puts does
			// not change any value.
			jo.put("screenType", orientation);
			jo.put("MsgTag", 10010210);
			jo.put("liveType", 2);
			jo.put("roomMode", liveMode);
			// liveType, forceClean and isRequest are fixed; only mode, orientation and room source
			// vary between calls.
			jo.put("forceClean", 1);
			jo.put("isRequest", 1);
			jo.put("roomSource", roomSource);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// jo is serialized once for the log and again for the return value. Nothing changes it in
		// between, so both strings carry the same fields.
		DebugLog.info("TEST", "startLive ----- jo = " + NBSJSONObjectInstrumentation.toString(jo));
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildSwitchRequest(boolean on) {
		JSONObject jo = newBaseJson();
		try {
			// The boolean selects the tag; every other field is the same for both branches.
			if (on)
				jo.put("MsgTag", 10010312);
			else
				jo.put("MsgTag", 10010313);
			jo.put("p", 2);
			jo.put("softVersion", StatisticsSwitch.uploadIntervalMinutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	//修改用户直播状态
	public static String buildLiveStateRequest(long userId, int liveState) {
		JSONObject jo = newBaseJson();
		try {
			// Carries both the target user and the new live state; neither is validated here.
			jo.put("MsgTag", 61100003);
			jo.put("userId", userId);
			jo.put("liveState", liveState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same tag and position field as buildPositionRejectRequest, with "result" set to 1.
	 */
	public static String buildPositionAcceptRequest(int position) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100023);
			jo.put("position", position);
			jo.put("result", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * The amount is a long paired with a seat position.
	 */
	public static String buildPositionAmountRequest(int position, long amount) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61100025);
			jo.put("position", position);
			jo.put("amount", amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Same inviteId field as the accept, reject and cancel builders, under its own tag.
	 */
	public static String buildInviteAgreeRequest(long inviteId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 10010413);
			jo.put("inviteId", inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Carries the seat, the flag and the user in one message.
	 */
	public static String buildBanSpeakRequest(int sortNo, int isBanSpeak, long userId) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000058);
			jo.put("sortNo", sortNo);
			jo.put("isBanSpeak", isBanSpeak);
			jo.put("userId", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	/**
	 * Moves a user from sortNo to newSortNo. Neither slot is checked against the other here.
	 */
	public static String buildSortMoveRequest(long userId, int sortNo, int newSortNo) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000065);
			jo.put("userId", userId);
			jo.put("sortNo", sortNo);
			jo.put("newSortNo", newSortNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

	public static String buildEmojiConfigRequest(long roomId, long userId, int sortNo, VoicePartyEmojConfigBean.ValueBean valueBean) {
		JSONObject jo = newBaseJson();
		try {
			jo.put("MsgTag", 61000066);
			jo.put("roomId", roomId);
			jo.put("userId", userId);
			// The nested "data" object is built only when valueBean is non-null; otherwise only
			// roomId and userId are sent. userId appears both at the top level and inside "data".
			if (valueBean != null) {
				JSONObject data = new JSONObject();
				data.put("userId", userId);
				data.put("sortNo", sortNo);
				// id and type are copied straight from the bean's fields, with no conversion.
				data.put("id", valueBean.id);
				data.put("type", valueBean.type);
				jo.put("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}

}
