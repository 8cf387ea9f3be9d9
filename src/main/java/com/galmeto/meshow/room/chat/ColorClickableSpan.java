/*
 * A clickable span that draws its text underlined, in DEFAULT_COLOR while color is 0 and in color
 * otherwise; a click only asks the host view to redraw, between the instrumentation enter and exit
 * calls.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ColorClickableSpan extends ClickableSpan {
    private int color = 0;
    public final static int DEFAULT_COLOR = Color.parseColor("#ff5317");

    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget, this);
        widget.postInvalidate();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Zero means unset here, so 0 itself can never be used as a custom color.
        if (color == 0) {
            ds.setColor(DEFAULT_COLOR);
        } else {
            ds.setColor(color);
        }
        ds.setUnderlineText(true);
    }

}
