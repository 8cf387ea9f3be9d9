/*
 * Builds a float ValueAnimator from start to end. On each frame it first reports the value to the
 * host's setProgress, then moves the view through a new ViewTranslator.
 */
package com.galmeto.kkcommon.util.anim;

import android.animation.ValueAnimator;
import android.view.View;

public class SlideAnimator {

    public static ValueAnimator createAnimator(final View view, float start, float end, final SlideHost host){

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                ViewTranslator translator = new ViewTranslator(host);
                host.setProgress(value);
                translator.applyToView(view, value);
            }
        });
        return valueAnimator;
    }
}
