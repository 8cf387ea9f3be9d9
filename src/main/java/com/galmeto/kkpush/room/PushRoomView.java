/*
 * Callbacks a push fragment exposes for push, camera, mic, link, socket and room events, plus
 * lookups such as getUserRegion. BaseKKPushFragment implements it and gives bodies to only a few
 * methods, such as onConnectSocket, onCustomMessage and onLogout, leaving the rest to subclasses.
 */
package com.galmeto.kkpush.room;

import android.content.Intent;
import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.Region2;

import io.agora.rtc.IRtcEngineEventHandler;

public interface PushRoomView {

	void onError(int type);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	boolean handleBackPressed(boolean sdk);

	void onUserAudioStateChanged(String cover, int owner);

	void onUserIndexChanged(long roomid, int addFav);

    void onPushStateChanged(int addattention);

	void onFocusPoint(float x, float y);

    void onPreviewSurfaceCreated(long id, SurfaceView surface);

	/**
	 * BaseKKPushFragment sends a version check request and then an icon request here.
	 */
	void onConnectSocket();

	void onPushSuccess();

	void onPushFailed();

	void onCameraStart();

    void onIndexSelected(int position);

    void onCameraStop();

	void onPushRestart();

	void onPushConnecting();

	void onMicOff();

	void refreshMessages();

	void onRoomStateChanged();

	void onFirstFrame();

	void onFinishClicked();

	void onFlashOn();

	void onFlashOff();

	void onFilterChanged();

	void onLinkAccepted();

	void onLinkRefused();

	/**
	 * BaseKKPushFragment answers this by showing a share popup when popWindow and room info are
	 * present.
	 */
	void onCustomMessage(int tag, String alartHint);

	void onTargetChanged(long userId);

    Region2 getUserRegion(long userId);

    void onRoomChanged(int position, int player);

    void onUserSurfaceCreated(long userId, SurfaceView surface);

    void onPushTypeChanged(int id);

    /**
     * Volume report in the form the Agora engine delivers it: one AudioVolumeInfo per speaker,
     * plus the mixed total.
     */
    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

	void onLinkStart();

	void onRoomInfoInited();

	void onLinkError();

	void onSwitchAudioMode(boolean isOpen);

	void onLinkTimeout();

	void onLogout();

	void onStartPushSuccess();

	void onLogin();

	void onLinkStop();

	void onStopPush();

	void onMicOn();

	void onCameraSwitched();

    void onMirrorChanged();

	void showPreparing();

	void onBeautyChanged();

	void onNewIntent(Intent data, boolean isFromGiftPannel);
	void onRoomExit();

	void onGetSocketUrlStart();

	void onGetSocketUrlFailed(long code);
}
