/*
 * A Scroller whose scrolls last the duration stored here, 2000 milliseconds until setDuration
 * changes it, whatever duration the caller passes.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration = 2000;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }


    /**
     * Only scrolls started after this call use the new value; a running scroll keeps the duration
     * it began with.
     */
    public void setDuration(int time) {
        duration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Without this override the four-argument form would use Scroller's default duration instead
     * of the stored one.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
