package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A status line that ends in animated dots ("Connecting", "Connecting.", ...) while
 * startDotAnimation runs, followed by an optional other text. showNotice shows the text with no
 * dots.
 */
public class DotTextView extends TextView {

    private static final long DOT_INTERVAL = 500;
    private CharSequence baseText;
    private String otherText = "";
    private int dots;
    private boolean animating;
    private boolean updating;

    private final Runnable dotRunnable = new Runnable() {
        @Override
        public void run() {
            dots = (dots + 1) % 4;
            render();
            postDelayed(this, DOT_INTERVAL);
        }
    };

    public DotTextView(Context context) {
        super(context);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            baseText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    public void setOtherText(String otherText) {
        this.otherText = otherText == null ? "" : otherText;
        render();
    }

    public void startDotAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        dots = 0;
        post(dotRunnable);
    }

    public void stopDotAnimation() {
        animating = false;
        removeCallbacks(dotRunnable);
        dots = 0;
        render();
    }

    public void showNotice() {
        stopDotAnimation();
    }

    private void render() {
        StringBuilder sb = new StringBuilder(baseText == null ? "" : baseText);
        for (int i = 0; i < dots; i++) {
            sb.append('.');
        }
        sb.append(otherText);
        updating = true;
        setText(sb);
        updating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(dotRunnable);
        animating = false;
    }
}
