/*
 * When run, logs the end of video loading and makes the fragment's room info view visible.
 * getRoomInfoView must return a view at that point.
 */
package com.galmeto.meshow.push.fragment;

import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

class VideoLoadEndRunnable implements Runnable {
    final BaseMeshowVertPushFragment fragment;


    VideoLoadEndRunnable(BaseMeshowVertPushFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        DebugLog.verbose("dev", "Video loading end");
        fragment.getRoomInfoView().setVisibility(View.VISIBLE);
    }
}
