/*
 * Exponential ease-out curve computed as 1 - 2^(-15t), which rises fast and then flattens. t=0.2
 * gives 1 - 2^-3 = 0.875, and t=1 gives about 0.99997.
 */
package com.galmeto.kkcommon.widget.wheelpan;

import android.animation.TimeInterpolator;

public class OutExpoInterpolator implements TimeInterpolator {

    private static float easeOut(float t, double b) {
        return (float) -Math.pow(2, -15 * t) + 1;
    }


    @Override
    public float getInterpolation(float input) {
        return easeOut(input, 5);
    }
}
