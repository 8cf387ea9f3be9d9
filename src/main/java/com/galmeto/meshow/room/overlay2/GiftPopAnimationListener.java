/*
 * Follows the hide animation of a gift panel's continue-gift layout. The layout ignores taps while
 * the animation runs, becomes clickable at the end, and the host is then told the layout is
 * hidden.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.animation.Animation;

class GiftPopAnimationListener implements Animation.AnimationListener {

    final GiftGuidePop giftPop;

    GiftPopAnimationListener(GiftGuidePop giftPop1) {
        this.giftPop = giftPop1;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (giftPop.continueGiftLayout != null) {
            giftPop.continueGiftLayout.setClickable(false);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (giftPop.continueGiftLayout != null) {
            giftPop.continueGiftLayout.setClickable(true);
        }
        if (giftPop.listener != null) {
            giftPop.listener.onContinueLayoutHidden();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
