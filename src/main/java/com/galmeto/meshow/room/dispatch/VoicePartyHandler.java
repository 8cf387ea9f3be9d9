/*
 * A voice-party room handler that layers income, theme and rank messages on top of
 * MultipleSocketHandler. Unlike the parent, it matches its own tags before any superclass is
 * asked. Only the default branch hands a tag to MultipleSocketHandler, which then offers it to its
 * own superclass. Every seat and user callback inherited from MultipleSocketHandler is implemented
 * here as a pass-through to the delegate. Concrete subclasses therefore only supply the five
 * income, theme and rank callbacks.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.sns.parser2.GenericParser;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.message.RoomInfoParser;
import com.galmeto.meshow.struct.VoicePartyInComeListInfo;
import com.galmeto.meshow.struct.VoicePartyThemeChangeInfo;

import java.util.List;

import org.json.JSONObject;

public abstract class VoicePartyHandler extends MultipleSocketHandler {

	public VoicePartyHandler(MessageListener delegate) {
		super(delegate);
	}

	@Override
	public boolean onUnknownTag(int tag, JSONObject rc) {
		// Tags that reach the default branch and are then declined by the superclass chain get
		// logged a second time by MultipleSocketHandler.
		DebugLog.info("multiple_socket", rc.toString());
		switch (tag) {
			case 61000057: {
				// This repeats the parent's parsing of this tag but bypasses its superclass chain,
				// and the result goes to the forwarding onSeatSilenceChanged below.
				onSeatSilenceChanged(rc.optInt("code"), rc.optInt("sortNo"), rc.optInt("isSilence"), rc.optInt("isBanSpeak", 0));
				return true;
			}
			case 61000068:{ // 对应座位变更流量通知
				int sortNo = rc.optInt("sortNo");
				long value = rc.optLong("income");
				onSortIncomeChanged(sortNo,value);
				return true;
			}
			case 61000067: { //主题变更通知
				// The empty braces create an anonymous subclass, which records
				// VoicePartyThemeChangeInfo as the type argument of its generic superclass, where
				// reflection can read it at runtime.
				GenericParser<VoicePartyThemeChangeInfo> parser = new GenericParser<VoicePartyThemeChangeInfo>(rc) {
				};
				parser.parse();
				onThemeChanged(parser.value);
				return true;
			}
			case 61000069: {
				// The same anonymous-subclass form is used, here with VoicePartyInComeListInfo as
				// the type argument.
				GenericParser<VoicePartyInComeListInfo> parser = new GenericParser<VoicePartyInComeListInfo>(rc) {};
				parser.parse();
				onIncomeListLoaded(parser.value);
				return true;
			}

			case 61000065:{ //流量交换通知
				int sortNo = rc.optInt("sortNo");
				long userId = rc.optLong("userId");
				int newSortNo = rc.optInt("newSortNo");
				// The income stays 0 when userProfile is absent or not an object, and otherwise it
				// is the profile's income, which is itself 0 if missing.
				long value = 0;
				if (rc.has("userProfile")) {
					JSONObject beUser = rc.optJSONObject("userProfile");
					if (beUser != null) {
						value = beUser.optLong("income");
					}
				}
				onIncomeUpdated(userId, sortNo, newSortNo, value);
				return true;
			}
			case 61000066:{ //排行通知
				RoomInfoParser parser = new RoomInfoParser(rc);
				parser.parse();
				// parse() must run before the getters. The rank id and type arrive as getId and
				// getType.
				onRankUpdated(parser.getRoomId(),parser.getUserId(),parser.getSortNo(),parser.getId(),parser.getType());
				return true;
			}
			default:{
				// Unmatched tags go to MultipleSocketHandler, and a false result from it falls
				// through to the final return.
				if (super.onUnknownTag(tag, rc)) return true;
			}
		}

		return false;
	}


	/**
	 * Receives the values in the order userId, sortNo, newSortNo, income.
	 */
	protected abstract void onIncomeUpdated(long userId, int sortNo, int newSortNo, long income);

	protected abstract void onRankUpdated(long roomId, long userId, int sortNo, int rankId, int rankType);

	protected abstract void onIncomeListLoaded(VoicePartyInComeListInfo rcIncomeList);

	protected abstract void onThemeChanged(VoicePartyThemeChangeInfo egiftInfo);

	protected abstract void onSortIncomeChanged(int sortNo, long value);

	/**
	 * Forwards only when the delegate is itself a MultipleSocketHandler. With any other delegate,
	 * or none, the event is dropped. The forwarding methods below all follow this pattern.
	 */
	@Override
	public void onUserMuted(int code, long userId) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onUserMuted(code, userId);
		}
	}

	@Override
	public void onUserSilenced(int code, long userId) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onUserSilenced(code, userId);
		}
	}

	@Override
	public void onFreeStateChanged(int code, int isFree) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onFreeStateChanged(code, isFree);
		}
	}

	@Override
	public void onMuteStateChanged(int code, int isBanSpeak) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onMuteStateChanged(code, isBanSpeak);
		}
	}

	@Override
	public void onUserListLoaded(List<UserProfile> guestList) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onUserListLoaded(guestList);
		}
	}

	@Override
	public void onSeatUserUpdated(int code, UserProfile user) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onSeatUserUpdated(code, user);
		}
	}

	@Override
	public void onSeatUserChanged(int code, int sortNo, long userId) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onSeatUserChanged(code, sortNo, userId);
		}
	}

	@Override
	public void onSeatLockChanged(int code, int sortNo, boolean isLock) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onSeatLockChanged(code, sortNo, isLock);
		}
	}

	@Override
	public void onSeatSilenceChanged(int code, int sortNo, int isSilence, int isBanSpeak) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onSeatSilenceChanged(code, sortNo, isSilence, isBanSpeak);
		}
	}

	@Override
	public void onSeatCameraChanged(int code, int sortNo, int isCloseCamera) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onSeatCameraChanged(code, sortNo, isCloseCamera);
		}
	}

	@Override
	public void onUserProfileUpdated(int code, UserInfo user) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onUserProfileUpdated(code, user);
		}
	}

	@Override
	public void onSeatUserRemoved(int code, long userId) {
		if (delegate != null && delegate instanceof MultipleSocketHandler) {
			((MultipleSocketHandler) delegate).onSeatUserRemoved(code, userId);
		}
	}
}
