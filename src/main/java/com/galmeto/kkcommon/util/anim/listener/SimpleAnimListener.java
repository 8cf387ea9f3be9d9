package com.galmeto.kkcommon.util.anim.listener;

import android.widget.ImageView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.anim.AnimDrawable;

/**
 * Receives an animation AnimImageLoader has loaded; by default it is shown in the view it was
 * loaded for and started (when the options say so).
 */
public class SimpleAnimListener {
    private ImageView view;
    private boolean autoPlay;

    /** Set by the loader before the animation is handed over. */
    public void bind(ImageView view, boolean autoPlay) {
        this.view = view;
        this.autoPlay = autoPlay;
    }

    public void onAnimLoaded(AnimDrawable anim) {
        if (view != null) {
            view.setImageDrawable(anim);
        }
        if (autoPlay) {
            anim.start();
        }
    }

    /** The animation could not be read; the view keeps what it shows. */
    public void onAnimFailed(String uri) {
        DebugLog.warn("AnimImageLoader", "no animation at " + uri);
    }
}
