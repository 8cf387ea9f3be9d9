/*
 * Turns multi-seat room socket messages into typed callbacks for subclasses. onUnknownTag first
 * offers each message to the superclass and stops there if it is claimed. Otherwise it logs the
 * payload, matches the tag, reads the needed fields and calls one abstract callback. A matched tag
 * returns true, and an unmatched one returns false so the caller can keep looking.
 */
package com.galmeto.meshow.room.dispatch;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.message.GuestJoinParser;
import com.galmeto.meshow.room.message.GuestListParser2;
import com.galmeto.meshow.room.message.UserJsonParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 多人、连麦直播间
 */
public abstract class MultipleSocketHandler extends DelegatingListener {

	public MultipleSocketHandler(MessageListener delegate) {
		super(delegate);
	}

	@Override
	public boolean onUnknownTag(int tag, JSONObject rc) {
		// The superclass chain gets the first chance, so a claimed message is neither logged nor
		// parsed here.
		if (super.onUnknownTag(tag, rc)) return true;
		// Every tag the superclass declines is logged, including tags that match no case below.
		DebugLog.info("multiple_socket", rc.toString());
		switch (tag) {
			case 61000059: { // 摄像头状态变更通知
				// optInt returns 0 for a missing key, so a payload without sortNo reports seat 0.
				int code = rc.optInt("code");
				int sortNo = rc.optInt("sortNo");
				int isCloseCamera = rc.optInt("isCloseCamera");
				onSeatCameraChanged(code, sortNo, isCloseCamera);
				return true;
			}
			case 61000057: { // 禁言状态变更通知
				int code = rc.optInt("code");
				int sortNo = rc.optInt("sortNo");
				int isSilence = rc.optInt("isSilence");
				// The explicit 0 default is the same value optInt gives for a missing key, so
				// isSilence and isBanSpeak behave alike.
				int isBanSpeak = rc.optInt("isBanSpeak", 0);
				onSeatSilenceChanged(code, sortNo, isSilence, isBanSpeak);
				return true;
			}
			case 61000053: {
				// parse() must run before getCode and getMember read the parsed values.
				GuestJoinParser hangonParser = new GuestJoinParser(rc);
				hangonParser.parse();
				onSeatUserUpdated(hangonParser.getCode(), hangonParser.getMember());
				return true;
			}

			case 61000052: { // 座位锁定状态变更通知
				int code = rc.optInt("code");
				int sortNo = rc.optInt("sortNo");
				int isLock = rc.optInt("isLock");
				// Only the exact value 1 means locked; 0, 2 or a missing key all give false.
				onSeatLockChanged(code, sortNo, isLock == 1);
				return true;
			}

			case 61000054: {
				int code = rc.optInt("code");
				int sortNo = rc.optInt("sortNo");
				long userId = rc.optLong("userId");
				onSeatUserChanged(code, sortNo, userId);
				return true;
			}

			case 61000056: {
				GuestListParser2 parser = new GuestListParser2(rc);
				parser.parse();
				onUserListLoaded(parser.getGuestList());
				return true;
			}
			case 61000058: { // 全麦禁言状态变更通知
				int code = rc.optInt("code");
				int isBanSpeak = rc.optInt("isBanSpeak");
				onMuteStateChanged(code, isBanSpeak);
				return true;
			}
			case 61000060: { // 麦位开关状态变更通知
				int code = rc.optInt("code");
				int isFree = rc.optInt("isFree");
				onFreeStateChanged(code, isFree);
				return true;
			}
			case 61000061: {
				int code = rc.optInt("code");
				JSONObject userProfile = rc.optJSONObject("userProfile");
				// optJSONObject gives null when userProfile is missing or is not an object.
				UserInfo user = UserJsonParser.parseBasicUser(userProfile);
				String prefix = rc.optString("prefix");
				// The prefix is prepended only when a user was parsed and the prefix is non-empty;
				// prefix "p/" with avatar "a.png" gives "p/a.png".
				if (user != null && !TextUtils.isEmpty(prefix)) {
					user.setAvatar(prefix + user.getAvatar());
				}
				onUserProfileUpdated(code, user);
				return true;
			}
			case 61000062: {
				int code = rc.optInt("code");
				long userId = rc.optLong("userId");
				onSeatUserRemoved(code, userId);
				return true;
			}
			case 61000055: {
				int code = rc.optInt("code");
				// A missing userId reads as 0, the same as the one-argument optLong.
				long userId = rc.optLong("userId", 0);
				onUserSilenced(code, userId);
				return true;
			}
			case 61000063: {
				int code = rc.optInt("code");
				long userId = rc.optLong("userId");
				onUserMuted(code, userId);
				return true;
			}
			// This tag calls the same onUserMuted as the tag above, so an implementation cannot
			// tell the two apart.
			case 61000064: {
				int code = rc.optInt("code");
				long userId = rc.optLong("userId");
				onUserMuted(code, userId);
				return true;
			}
		}
		// Reached only when no case matched; the payload has already been logged.
		return false;
	}

	public abstract void onSeatCameraChanged(int code , int sortNo, int isCloseCamera);

	public abstract void onSeatUserChanged(int code ,int sortNo , long userId);

	public abstract void onSeatSilenceChanged(int code, int sortNo, int isSilence, int isBanSpeak);

	public abstract void onSeatUserUpdated(int code, UserProfile user);

	public abstract void onSeatLockChanged(int code, int sortNo, boolean isLock);

	public abstract void onSeatUserRemoved(int code, long userId);

	public abstract void onUserProfileUpdated(int code, UserInfo user);

	/**
	 * 用户列表加载
	 * @param guestList
	 */
	public abstract void onUserListLoaded(List<UserProfile> guestList);

	/**
	 * 禁麦状态改变
	 * @param code
	 * @param userId
	 */
	public abstract void onUserMuted(int code, long userId);

	/**
	 * 全麦静音状态改变
	 * @param code
	 * @param isBanSpeak
	 */
	public abstract void onMuteStateChanged(int code, int isBanSpeak);

	/**
	 * 进入禁言状态
	 * @param code
	 * @param userId
	 */
	public abstract void onUserSilenced(int code, long userId);

	/**
	 * 麦位开关状态改变
	 * @param code
	 * @param isFree
	 */
	public abstract void onFreeStateChanged(int code, int isFree);
}
