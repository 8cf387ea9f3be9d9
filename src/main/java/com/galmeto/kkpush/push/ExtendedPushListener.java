/*
 * Extends PushListener with init, shutdown, resume, retry, camera, flash, beauty-level and
 * mute-change callbacks.
 */
package com.galmeto.kkpush.push;

public interface ExtendedPushListener extends PushListener {

    void onInit();
    void onShutdown();
    void onResumeCapture();
    void onRetry();
    void onCameraSwitch();
    void onToggleFlash();
    void onBeautyLevel(int index);
    void onMuteChanged(boolean muted);

}
