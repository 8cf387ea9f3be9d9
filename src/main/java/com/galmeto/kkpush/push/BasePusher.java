/*
 * Defines the pusher contract used by the push engines. Starting and stopping a push by URL,
 * muting, starting and stopping audio mixing, background handling, the pushing query, the model
 * path and teardown are abstract. Camera, beauty, role, orientation, touch and render-region hooks
 * default to doing nothing, so a subclass overrides only what it supports.
 */
package com.galmeto.kkpush.push;

import android.view.MotionEvent;

public abstract class BasePusher {

    public void switchCamera() {
    }

    public void changeRoleBroadcaster() {
    }

    public abstract void toggleMute();

    public abstract int startAudioMixing(String file, boolean loop, boolean ignoreChinese, int index);

    public abstract int stopAudioMixing();

    public void changeRoleAudience() {
    }

    public void switchFlash() {
    }

    public void switchMirror() {
    }

    public void setBeautyPara(int value, int type) {
    }

    public void startPreview() {
    }

    public void toggleCamera() {
    }

    public void setBeautyFilter(String path, int strength) {
    }

    public void setBeautyFaceStick(String path) {
    }

    public void setFollowGiftStick(String path) {
    }

    public void startPreview(int cameraId) {
    }

    public void onToggle(boolean index) {
    }

    public void onTouchEvent(MotionEvent evevt) {
    }

    public void setOrientation(int orientation) {
    }

    public void setAppIdAndChannelId(String appId, String channelId) {
    }

    public void setRenderRegion(int slot, float left, float top, float right, float bottom) {
    }

    public boolean isConfigInited() {
        return false;
    }

    /**
     * Unless overridden, the optional mixing controls return -1 and isConfigInited returns false.
     */
    public int adjustAudioMixingVolume(int volume) {
        return -1;
    }

    public int pauseAudioMixing() {
        return -1;
    }

    public int resumeAudioMixing() {
        return -1;
    }

    /**
     * The push is started and stopped by URL through startPush and stopPush. destroy ends the
     * pusher for good.
     */
    public abstract void destroy();

    public abstract void startPush(String url);

    public abstract void stopPush();

    public abstract void resumeFromBackground();

    public abstract boolean isPushing();

    public abstract void enterBackground();

    /**
     * PushEngine passes this path to its engine when it creates the engine; DefaultPushEngine
     * returns null.
     */
    public abstract String getModelPath() ;
}
