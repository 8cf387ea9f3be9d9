package com.galmeto.kkcommon.util.image;

import android.widget.ImageView;

import com.galmeto.kkcommon.util.anim.AnimImageLoader;
import com.galmeto.kkcommon.util.image.listener.ImageLoadListenerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Loads frame animations into image views under the names the dynamic screens use (AnimImageLoader does the work). */
public class ImageLoadManager {
    private static final ImageLoadManager instance = new ImageLoadManager();

    /** numPlays times, started at once or not, resting on the last frame or not. */
    public static class LoadConfig extends AnimImageLoader.AnimOptions {
        public LoadConfig(int numPlays, boolean autoPlay, boolean showLastFrame) {
            super(numPlays, autoPlay, showLastFrame);
        }
    }

    public static ImageLoadManager getInstance() {
        return instance;
    }

    /** options are those of a still image; the animation is decoded from the file itself. */
    public void loadInto(String uri, ImageView view, DisplayImageOptions options, LoadConfig config,
                         ImageLoadListenerAdapter listener) {
        AnimImageLoader.getInstance().display(uri, view, config, listener);
    }
}
