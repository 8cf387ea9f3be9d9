/*
 * Builds small JSON messages for a one-to-one room session and hands each one, as a string, to the
 * PomeloManager singleton. Each public sender creates an empty JSONObject and puts an integer
 * MsgTag plus any fields it needs. It then serializes the object, forwards it through sendMessage
 * and logs the same text under one tag. The only shared state is the static histId, which
 * correctTime reads, so setHistId has to run first; until then correctTime sends 0, the default
 * for a static int.
 */
package com.galmeto.meshow.room.onetoone.pomelo;

import android.text.TextUtils;

import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.onetoone.PomeloManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PomeloMsgSender {

	/**
	 * Written by setHistId and read only by correctTime; being static, one value is shared by
	 * every caller in the process.
	 */
	private static int histId;

	/**
	 * Every builder starts from a fresh object, so no field from an earlier message can carry over
	 * into the next.
	 */
	private static JSONObject newMessage() {
		JSONObject msg = new JSONObject();
		return msg;
	}

	/**
	 * Drops null or empty strings; the builders always produce at least "{}", so only direct
	 * callers passing raw text can take the skip branch.
	 */
	public static void sendMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			PomeloManager.getInstance().sendMessage(message);
		}
	}

	public static void setHistId(int id) {
		histId = id;
	}

	public static void bindUser() {
		JSONObject msg = newMessage();
		// A failing put is only printed; the message is still serialized and sent with whatever
		// fields were added before the failure.
		try {
			msg.put("MsgTag", 71100000);
			// User id and token are read from AppSettings at call time, so the message carries
			// whatever values are stored when bindUser runs.
			msg.put("userId", AppSettings.getInstance().getUserId());
			msg.put("token", AppSettings.getInstance().getToken());
			msg.put("platform", 2);
			msg.put("appId", StatisticsSwitch.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		// Logged after sending, so the log shows exactly the string passed to sendMessage.
		DebugLog.info("1v1_PomeloMsgSender", "bindUser => " + message);
	}

	public static void loginRoom(long roomId) {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100001);
			msg.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "loginRoom => " + message);
	}

	public static void notifyLive() {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100002);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "notifyLive => " + message);
	}

	public static void requestVideo(long roomId) {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100005);
			msg.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "requestVideo => " + message);
	}

	public static void customerClose() {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100010);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "customerClose => " + message);
	}

	public static void actorClose() {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100011);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "actorClose => " + message);
	}

	public static void getGiftList() {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100013);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "getGiftList => " + message);
	}

	/**
	 * The three arguments are sent unchanged; giftCount is not range-checked, so zero or negative
	 * counts go out as given.
	 */
	public static void sendGift(long catalogId, long giftId, int giftCount) {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100014);
			msg.put("dUserId", catalogId);
			msg.put("giftId", giftId);
			msg.put("giftCount", giftCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "sendGift => " + message);
	}

	public static void correctTime() {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100018);
			// Uses the last value passed to setHistId, or 0 if it was never called.
			msg.put("histId", histId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "correctTime => " + message);
	}

	public static void cameraOn() {
		changeCameraState(1);
	}

	public static void cameraOff() {
		changeCameraState(0);
	}

	/**
	 * cameraOn and cameraOff both route here, so their messages differ only in the state field, 1
	 * or 0.
	 */
	private static void changeCameraState(int state) {
		JSONObject msg = newMessage();
		try {
			msg.put("MsgTag", 71100019);
			msg.put("state", state); // 关:state=0开:state=1
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = msg.toString();
		sendMessage(message);
		DebugLog.info("1v1_PomeloMsgSender", "changeCameraState => " + message);
	}
}
