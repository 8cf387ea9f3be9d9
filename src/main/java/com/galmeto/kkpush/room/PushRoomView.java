package com.galmeto.kkpush.room;

import android.content.Intent;
import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.Region2;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * View side of a push room. BaseKKPushFragment implements it, and PushRoomPresenter is constructed
 * with that fragment.
 */
public interface PushRoomView {

	void onError(int type);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	boolean checkSdk(boolean sdk);

	void onCoverChanged(String cover, int owner);

	void onFavChanged(long roomid, int addFav);

    void onAttentionChanged(int addattention);

	void onPositionChanged(float x, float y);

    void onSurfaceAdded(long id, SurfaceView surface);

	void onStartPush();

	void onPushConnected();

	void onPushFailed();

	void onPushResumed();

    void onPositionSelected(int position);

    void onPushPaused();

	void onPushReconnected();

	void onNetworkChanged();

	void onMicClosed();

	void onGiftUpdated();

	void onRankUpdated();

	void onMemberUpdated();

	void onShareFinished();

	void onTimerStarted();

	void onTimerStopped();

	void onLayoutChanged();

	void onKeyboardShown();

	void onKeyboardHidden();

	void showPopForRoom(int tag, String alartHint);

	void onUserUpdated(long userId);

    /**
     * Returns the screen region for the given user.
     */
    Region2 getRegion(long userId);

    void onPlayerChanged(int position, int player);

    void onSurfaceRemoved(long userId, SurfaceView surface);

    void onSelected(int id);

    /**
     * Receives the Agora RTC engine's per-speaker volume entries together with the total volume.
     */
    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

	void onLinkStarted();

	void onRoomInfoInited();

	void onLinkClosed();

	void onSwitchChanged(boolean isOpen);

	void onModeChanged();

	void finishRoom();

	void onPushStarted();

	void onFollowUpdated();

	void onLinkStopped();

	void onPushStopped();

	void onMicOpened();

	void onCameraSwitched();

    void onMirrorChanged();

	void onRoomPrepared();

	void onBeautyChanged();

	/**
	 * The boolean says whether the intent came from the gift panel.
	 */
	void onIntentReceived(Intent data, boolean isFromGiftPannel);
}
