package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the continue-gift layout unclickable while its show animation runs. At the end it is
 * re-enabled and the panel host is told the layout is shown.
 */
class GiftViewAnimationListener implements Animation.AnimationListener {

    final GiftGuidePop holder;

    GiftViewAnimationListener(GiftGuidePop holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (holder.continueGiftLayout != null) {
            holder.continueGiftLayout.setClickable(false);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (holder.continueGiftLayout != null) {
            holder.continueGiftLayout.setClickable(true);
        }

        if (holder.listener != null) {
            holder.listener.onContinueLayoutShown();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
