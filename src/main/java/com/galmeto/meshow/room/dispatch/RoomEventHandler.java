/*
 * Handles mic and live-member room messages. Every tag is logged together with the current room
 * mode before the superclass is asked. Tags the superclass declines are parsed into arguments for
 * callbacks, including ones this abstract class inherits from RoomCallbacks.RoomStateListener or
 * the superclass. Matched tags return true, and unmatched ones return false.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser2.VideoStateParser;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.message.AudioStateParser;
import com.galmeto.meshow.room.message.UserInfoParser;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RoomEventHandler extends DelegatingListener implements RoomCallbacks.RoomStateListener {
	/**
	 * Used only in the log line, and set by the constructor or setRoomMode.
	 */
	private int mRoomMode;
	public RoomEventHandler(MessageListener delegate, int roomMode) {
		super(delegate);
		mRoomMode = roomMode;
	}
	@Override
	public boolean onUnknownTag(int tag, JSONObject rc) {
		// Logging comes before the superclass call, so even tags the superclass claims are logged.
		ImLogger.info("dev", "mic msg tag=" + tag + ",Rs=" + mRoomMode + ",json=" + rc.toString());

		if (super.onUnknownTag(tag, rc)) return true;
		switch (tag) {
			case 61000013: { // a user left the mic
				onRankChanged(rc.optLong("userId"), rc.optInt("reason"));
				return true;
			}
			case 61000004: {
				JSONArray users = rc.optJSONArray("liveList");
				// Each entry becomes one RoomMember and one onLiveUserAdded call. The try sits
				// inside the loop, so a failing entry is printed and skipped while later entries
				// are still reported.
				for (int i = 0; i < users.length(); i++) {
					try {
						JSONObject user = users.optJSONObject(i);
						long userId = user.optLong("userId");
						String nickName = user.optString("nickName");
						int state = user.optInt("state");
						RoomMember m = new RoomMember(userId, nickName);
						m.state = state;
						// videoState and audioState are applied only when present, so otherwise
						// the member keeps whatever the constructor set.
						if (user.has("videoState")) {
							m.setVideoState(user.optLong("videoState"));
						}
						if (user.has("audioState")) {
							m.memberType = user.optInt("audioState", 1);
						}
						onLiveUserAdded(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			case 61000007: {
				String channelId = rc.optString("channelId");
				onMessage(channelId);
				return true;
			}
			case 61000000: {
				onRefreshed();
				return true;
			}
			case 20020102:
				onRoomReset();
				return true;
			case 61000003: {
				//是否为只听模式
				int nRoomMode1 = rc.optInt("roomLiveMode", 0);
				// Only a roomLiveMode of 2 gives true, and a missing value defaults to 0, which
				// gives false.
				onVisibilityChanged(nRoomMode1 == 2);
				return true;
			}
			case 35 : {
				onRecover();
				return true;
			}
			case 38 : {
				String channelStr = rc.optString("channelId");
				onNotify(channelStr);
				return true;
			}
			case 61000015: {
				int templateId = rc.optInt("templateId", 0);
				onModeChanged(templateId);
				return true;
			}
			// Both tags share one path, parsing the liveUser object into a single added member.
			case 61000010:
			case 61000012: {
				JSONObject user = rc.optJSONObject("liveUser");
				UserInfoParser parser = new UserInfoParser(user);
				parser.parseUserInfo();
				onLiveUserAdded(parser.getUser());
				return true;
			}
			case 61000018: {
				JSONArray positionArray = rc.optJSONArray("positions");
				JSONArray hidArray = rc.optJSONArray("hide");
				long fullScreenUser = rc.optLong("fullScreen", 0);
				ArrayList<Long> positions = new ArrayList<>();
				ArrayList<Long> hide = new ArrayList<>();
				// A non-numeric element stops the rest of its array but keeps the elements already
				// read, so [5, "x", 7] gives [5]. Separate try blocks let hide still be read after
				// positions fails. Missing arrays give empty lists, and fullScreen defaults to 0.
				try {
					if (positionArray != null) {
						for (int i = 0; i < positionArray.length(); i++) {
							positions.add(positionArray.getLong(i));
						}
					}
				} catch (Exception ignored) {

				}
				try {
					if (hidArray != null) {
						for (int i = 0; i < hidArray.length(); i++) {
							hide.add(hidArray.getLong(i));
						}
					}
				} catch (Exception ignored) {

				}
				onMembersChanged(fullScreenUser, positions, hide);
				return true;
			}
			case 61000011: {
				int reason = rc.optInt("reason");
				onStatusChanged(reason);
				// The callback runs first, and then the application singleton is resumed.
				KKCommonApplication.getInstance().resume();
				return true;
			}
			case 61000021 : {
				long userId = rc.optLong("userId");
				// The type field is passed on as the isLineup argument.
				int isLineup = rc.optInt("type");
				onSeatUpdate(userId, isLineup);
				return true;
			}
			case 61000022 : {
				VideoStateParser parser = new VideoStateParser(rc);
				parser.parse();
				onMicStateChanged(parser.videoState, parser.userId);
				return true;
			}
			case 61100012: {
				AudioStateParser parser = new AudioStateParser(rc);
				parser.parseAudioState();
				onUserReasonChanged(parser.getUserId(), parser.getAudioState());
				return true;
			}
		}
		return false;
	}

	/**
	 * Changes only what later log lines print.
	 */
	public void setRoomMode(int roomMode) {
		mRoomMode = roomMode;
	}
	protected abstract void onMicStateChanged(long micOn, long fromMemberId);

	protected abstract void onRoomReset();
	public abstract void onLiveUserAdded(RoomMember state);
	public abstract void onUserReasonChanged(long userId,int reason);
}
