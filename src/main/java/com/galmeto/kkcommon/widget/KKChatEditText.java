package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The room chat input. showBubble puts a small bubble over it for a few seconds (who sent a horn
 * and how much it cost); the back key first closes the bubble.
 */
public class KKChatEditText extends EditText {

    private static final long BUBBLE_TIME = 3000;
    private PopupWindow bubble;
    private final Runnable hideBubble = new Runnable() {
        @Override
        public void run() {
            dismissBubble();
        }
    };

    public KKChatEditText(Context context) {
        super(context);
    }

    public KKChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBubble(String what, long who) {
        dismissBubble();
        TextView text = new TextView(getContext());
        text.setText(who > 0 ? what + " " + who : what);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad * 2);
        text.setBackground(bg);
        bubble = new PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        bubble.setOutsideTouchable(true);
        if (getWindowToken() != null) {
            text.measure(0, 0);
            bubble.showAsDropDown(this, 0, -getHeight() - text.getMeasuredHeight(), Gravity.START);
        }
        postDelayed(hideBubble, BUBBLE_TIME);
    }

    public boolean isBubbleShowing() {
        return bubble != null && bubble.isShowing();
    }

    private void dismissBubble() {
        removeCallbacks(hideBubble);
        if (bubble != null && bubble.isShowing()) {
            bubble.dismiss();
        }
        bubble = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isBubbleShowing()) {
            dismissBubble();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissBubble();
        super.onDetachedFromWindow();
    }
}
