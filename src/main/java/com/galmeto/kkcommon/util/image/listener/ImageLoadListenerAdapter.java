package com.galmeto.kkcommon.util.image.listener;

import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.anim.listener.SimpleAnimListener;

/** ImageLoadManager's listener: the animation is shown (and started) as loaded, then handed to onLoadComplete. */
public class ImageLoadListenerAdapter extends SimpleAnimListener {

    public void onLoadComplete(AnimDrawable animDrawable) {
    }

    /** animDrawable is null: nothing could be decoded. */
    public void onLoadFailed(AnimDrawable animDrawable) {
    }

    @Override
    public void onAnimLoaded(AnimDrawable anim) {
        super.onAnimLoaded(anim);
        onLoadComplete(anim);
    }

    @Override
    public void onAnimFailed(String uri) {
        super.onAnimFailed(uri);
        onLoadFailed(null);
    }
}
