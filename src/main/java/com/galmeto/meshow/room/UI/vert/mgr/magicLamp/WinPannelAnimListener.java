/*
 * Ties the win panel's visibility to its animator: visible when the animation starts, gone when it
 * ends, so the panel never stays on screen after the 6700ms sequence.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.util.Log;

/**
 * Shows the win panel while its animation runs and hides it afterwards.
 */
class WinPannelAnimListener extends AnimatorListenerAdapter {
    final MagicLampAnimator owner;

    WinPannelAnimListener(MagicLampAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Log.d(MagicLampAnimator.TAG, "mWinPannel onAnimationEnd");
        // onAnimationEnd also fires after cancel, so a restarted panel is hidden and then shown
        // again by onAnimationStart.
        ObjectUtils.ifNotEmpty(owner.winPannel, pannel -> pannel.setVisibility(View.GONE));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Log.d(MagicLampAnimator.TAG, "mWinPannel onAnimationStart");
        ObjectUtils.ifNotEmpty(owner.winPannel, pannel -> pannel.setVisibility(View.VISIBLE));
    }
}
