/*
 * Keeps one shared instance, created lazily under the class lock, whose scroll hook receives a
 * list's visible range and a video playback source.
 */
package com.galmeto.meshow.dynamic;

import android.widget.AbsListView;

public class VideoScrollManager {

    private static VideoScrollManager instance;

    private VideoScrollManager() {

    }

    public synchronized static VideoScrollManager getInstance() {
        if (instance == null) {
            instance = new VideoScrollManager();
        }
        return instance;
    }

    public void onListScrolled(AbsListView listView, int firstVisibleItem, int visibleItemCount, VideoPlaybackSource source) {
    }
}
