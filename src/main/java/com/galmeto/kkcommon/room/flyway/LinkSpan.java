/*
 * A clickable text span that draws in a settable color, defaulting to LINK_COLOR, and never
 * underlines. A click only requests a redraw of the widget, wrapped in instrumentation enter and
 * exit calls.
 */
package com.galmeto.kkcommon.room.flyway;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 无下划线、可设置颜色的可点击文字
 */
@NBSInstrumented
public class LinkSpan extends ClickableSpan {
    public static final int LINK_COLOR = Color.parseColor("#D3870B");

    private int color = LINK_COLOR;

    public LinkSpan() {
    }

    /**
     * The color takes effect the next time the text is drawn, when updateDrawState() applies it.
     */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public CharacterStyle getUnderlying() {
        return super.getUnderlying();
    }

    /**
     * 点击时刷新视图
     */
    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget, this);
        // postInvalidate() queues the redraw and can be called from any thread.
        widget.postInvalidate();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置文字颜色和下划线
     */
    @Override
    public void updateDrawState(TextPaint drawState) {
        drawState.setColor(color);
        //设置下划线
        drawState.setUnderlineText(false);
    }
}
