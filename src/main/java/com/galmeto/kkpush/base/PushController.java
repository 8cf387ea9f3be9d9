package com.galmeto.kkpush.base;

import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.Region2;

/**
 * The interface Engine controller.
 */
public interface PushController extends PushListener {

    /**
     * Release view.
     */
    void releaseView();

    /**
     * Gets room info.
     *
     * @param roomId the room id
     * @return the room info
     */
    Region2 getRoomInfo(long roomId);

    /**
     * Sets remote view.
     *
     * @param userId  the user id
     * @param surface the surface
     */
    void setRemoteView(long userId, SurfaceView surface);

    /**
     * Sets local view.
     *
     * @param userId  the user id
     * @param surface the surface
     */
    void setLocalView(long userId, SurfaceView surface);

    /**
     * On mute changed.
     *
     * @param muted the muted
     */
    void onMuteChanged(boolean muted);

    /**
     * On camera switch.
     */
    void onCameraSwitch();

    /**
     * On retry.
     */
    void onRetry();

    /**
     * On resume capture.
     */
    void onResumeCapture();

    /**
     * On toggle flash.
     */
    void onToggleFlash();

}
