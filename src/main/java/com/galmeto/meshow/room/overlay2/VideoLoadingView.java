/*
 * Shows a looping loading animation over the video: onProgress starts it below 100 percent and
 * stops it at 100, a live end stops it and arms a restart for the next live start, and room
 * switches reset both flags. The animation is loaded on the first start and cached in loadingAnim,
 * and later starts reuse it.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.anim.AnimImageLoader;
import com.galmeto.kkcommon.util.anim.listener.SimpleAnimListener;
import com.galmeto.meshow.room.R;

public class VideoLoadingView extends BasePanel implements RoomCallbacks.RoomListener {

    protected ImageView loadingView;
    protected boolean loading;
    /**
     * Set by onLiveEnd so the next onLiveStart resumes loading; cleared on room switch.
     */
    protected boolean stopRequested = false;
    protected AnimDrawable loadingAnim;

    public VideoLoadingView(View parent) {
        loadingView = parent.findViewById(R.id.video_loading);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 info) {
        loading = false;
        stopRequested = false;
        super.onRoomSwitched(info);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 info) {

    }

    @Override
    public void destroy() {
        super.destroy();
        stopLoading();
        loadingAnim = null;
        loadingView = null;
    }

    @Override
    public void clearRoomId() {
        loading = false;
        super.clearRoomId();
    }

    /**
     * Any value below 100, including negatives, shows loading; 100 or more hides it.
     */
    public void onProgress(int percent) {
        if (percent < 100) {
            startLoading();
        } else {
            stopLoading();
        }
    }

    @Override
    public void onLiveEnd() {
        loading = false;
        stopRequested = true;
        stopLoading();
    }

    @Override
    public void onLiveStart() {
        if (stopRequested) {
            startLoading();
        }
    }

    public void startLoading() {
        if (loadingAnim != null && loadingAnim.isRunning()) {
            return;
        }

        loading = true;
        // First start: the drawable arrives asynchronously and goes to the base listener only if
        // loading is still true by then, so a stop before it arrives skips that step; it is cached
        // either way.
        if (null == loadingAnim) {
            AnimImageLoader.getInstance().display("assets://kktv/res/push_room_happy_pk_matching_anim.png", loadingView, new AnimImageLoader.AnimOptions(9999, true, false),
                    new SimpleAnimListener() {
                        @Override
                        public void onAnimLoaded(AnimDrawable anim) {
                            if (loading) super.onAnimLoaded(anim);
                            loadingAnim = anim;
                        }
                    });
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingAnim.start();
        }
    }

    public void stopLoading() {
        loading = false;
        // Before the first load finishes there is nothing to hide or stop; clearing loading is
        // what makes the pending load skip the base listener.
        if (loadingAnim != null) {
            loadingView.setVisibility(View.GONE);
            loadingAnim.stop();
        }
    }
}
