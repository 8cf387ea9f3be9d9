/*
 * Adapter that lets every SVGA slot filler serve as a ValueCallback, with accept forwarding
 * straight to draw.
 */
package com.galmeto.meshow.room.pk.round;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.opensource.svgaplayer.SVGADrawable;

public interface SvgaDrawable extends ValueCallback<SVGADrawable> {
    void draw(SVGADrawable svgaDrawable);

    @Override
    default void accept(SVGADrawable svgaDrawable) {
        draw(svgaDrawable);
    }
}
