package com.galmeto.kkcommon.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds (does not start) the translation animators of views.
 */
public class AnimatorUtil {

    public static ObjectAnimator animateTranslationX(View view, long duration, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to).setDuration(duration);
    }

    public static ObjectAnimator animateTranslationY(View view, long duration, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to).setDuration(duration);
    }

    public static ObjectAnimator createAlphaAnimator(View view, long duration, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to).setDuration(duration);
    }

    /** Scales both axes together. */
    public static ObjectAnimator createScaleAnimator(View view, long duration, float from, float to) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to)).setDuration(duration);
    }
}
