/*
 * A FrameLayout that exposes reset, player-state handling and a VideoPlayer setter; as shown, each
 * of these returns without changing the view.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.widget.FrameLayout;

public class DynamicVideoFrameLayout extends FrameLayout {

    public DynamicVideoFrameLayout(Context context) {
        super(context);
    }

    public void reset() {
    }

    public void handleState(int playerState, int bufferState) {
        // Every buffer state reaches the default branch and returns, so playerState is never read.
        switch (bufferState) {
            default:
                return;
        }
    }

    public void setDynamicVideoPlayer(VideoPlayer dynamicVideoPlayer) {
    }
}
