package com.galmeto.kkcommon.util.anim.listener;

import com.galmeto.kkcommon.util.anim.AnimDrawable;

/** The listener whose callers take the loaded animation in onLoaded (shown and started by default). */
public class SimpleAnimLoadListener extends SimpleAnimListener {

    public void onLoaded(AnimDrawable animation) {
        super.onAnimLoaded(animation);
    }

    @Override
    public void onAnimLoaded(AnimDrawable anim) {
        onLoaded(anim);
    }
}
