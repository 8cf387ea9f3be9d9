package com.galmeto.kkcommon.widget.wheelpan;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * What a WheelSurfView tells about a spin: it started, it ended on a sector (1-based position and
 * that sector's name), or it was stopped before the end.
 */
public interface RotateListener {
    void onSpinStarted(ValueAnimator animator);

    void onSpinFinished(int position, String result);

    void onSpinStopped(ImageView stopView);
}
