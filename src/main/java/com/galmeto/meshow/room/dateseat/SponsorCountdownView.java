/*
 * Drives a loading animation view that is shut down only on live start and on destroy.
 * onRoomLoaded, stopLoading and onLiveEnd are emptied, so those events leave the animation
 * running. Room switches, startLoading and clearRoomId keep the inherited behaviour.
 */
package com.galmeto.meshow.room.dateseat;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.overlay2.VideoLoadingView;

public class SponsorCountdownView extends VideoLoadingView {
    public SponsorCountdownView(View loadingView) {
        super(loadingView);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        super.onRoomSwitched(room);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
    }


    @Override
    public void startLoading() {
        super.startLoading();
    }

    @Override
    public void stopLoading() {
    }

    /**
     * Clears loading in every case, but hides the view and stops the animation only when an
     * animation object exists.
     */
    public void stopAnim() {
        loading = false;
        if (loadingAnim != null) {
            loadingView.setVisibility(View.GONE);
            loadingAnim.stop();
        }
    }

    @Override
    public void onLiveEnd() {
    }

    @Override
    public void onLiveStart() {
        loading = false;
        stopRequested = true;
        stopAnim();
    }

    @Override
    public void destroy() {
        stopAnim();
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
    }
}
