/*
 * Animator listener for a win gift view. It makes winCard visible when the animation starts, so
 * the card stays hidden until then, and runs the optional callback when it ends, letting the
 * caller chain its next step.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.animation.Animator;
import android.view.View;

import com.galmeto.kkcommon.callback.VoidCallback;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.ObjectUtils;

class LuckyWinGiftAnimListener extends AnimatorListenerAdapter {

    final LuckyWinGiftView giftView;
    final VoidCallback callback;

    LuckyWinGiftAnimListener(LuckyWinGiftView giftView, VoidCallback callback) {
        this.giftView = giftView;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        giftView.winCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
    }
}
