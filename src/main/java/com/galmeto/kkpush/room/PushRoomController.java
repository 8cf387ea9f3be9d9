package com.galmeto.kkpush.room;

import com.galmeto.kkcommon.room.RoomCallback;

/**
 * Presenter contract for a push room. Members marked Override restate those of RoomCallback.
 */
public interface PushRoomController extends RoomCallback {

	@Override
	void onDestroy();

	@Override
	void release();

	@Override
	void onViewCreated();

	void setPkRoom(long pkRoomId, int pkRoomSource);

	@Override
	void sendMessage(String message);

	void setMicMode(boolean isMicMode);

	void setAgoraConfig(String appId, String channelId);

	void setPkMode(boolean isPkMode);

	@Override
	void onError(int code, String alartHint);

	void enterRoom(long roomId);

	void refresh();

	void startPush();

	/** Turns a full-screen (landscape) push back to small live, and small live to full screen. */
	void switchOrientation();
}
