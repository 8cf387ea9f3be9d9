package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the guide view unclickable while its animation runs. At the end it is re-enabled and
 * panelHost is told the guide finished.
 */
class GiftViewAnimationListener implements Animation.AnimationListener {

    final GiftGuidePop holder;

    GiftViewAnimationListener(GiftGuidePop holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (holder.guideView != null) {
            holder.guideView.setClickable(false);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (holder.guideView != null) {
            holder.guideView.setClickable(true);
        }

        if (holder.panelHost != null) {
            holder.panelHost.onGuideEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
