package com.galmeto.kkpush.push;

import android.view.MotionEvent;

/**
 * Shared pusher surface. Lifecycle and input hooks default to no-ops, and the query methods return
 * -1 or false. Subclasses override only what they support.
 */
public abstract class BasePusher {

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract void toggleMute();

    /**
     * PushEngine's override passes these four values to the engine in the same order.
     */
    public abstract int startAudioMixing(String file, boolean loop, boolean ignoreChinese, int index);

    public abstract int stopAudioMixing();

    public void onPrepare() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSizeChanged(int width, int height) {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onEvent(String evt, int arg) {
    }

    public void onMessage(String msg) {
    }

    public void onTag(String tag) {
    }

    public void onIndex(int index) {
    }

    public void onToggle(boolean index) {
    }

    public void onTouchEvent(MotionEvent evevt) {
    }

    public void onLevelChanged(int level) {
    }

    public void onKeyValue(String key, String value) {
    }

    public void onTouchAdjust(int index, float a, float b, float c, float d) {
    }

    public boolean isBusy() {
        return false;
    }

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
     * The push is started and stopped by URL through startPush2 and stopPush2. destroy ends the
     * pusher for good.
     */
    public abstract void destroy();

    public abstract void startPush2(String url);

    public abstract void stopPush2();

    public abstract void switchCamera();

    public abstract boolean isPushing();

    public abstract void restartPreview();

    public abstract String getModelPath() ;
}
