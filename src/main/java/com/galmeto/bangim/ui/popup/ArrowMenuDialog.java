package com.galmeto.bangim.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.bangim.R;

/**
 * Bubble menu above a long-pressed message, with a "copy" item and an arrow pointing down at the
 * message.
 */
public class ArrowMenuDialog extends Dialog {

    private static final int BUBBLE_COLOR = 0xCC000000;

    private final TextView copyView;

    public ArrowMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        copyView = new TextView(context);
        copyView.setText(R.string.kk_im_copy);
        copyView.setTextColor(Color.WHITE);
        copyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = Math.round(16 * density);
        int padV = Math.round(8 * density);
        copyView.setPadding(padH, padV, padH, padV);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(BUBBLE_COLOR);
        bubble.setCornerRadius(4 * density);
        copyView.setBackground(bubble);
        root.addView(copyView);

        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(new TriangleArrowDrawable(BUBBLE_COLOR, Gravity.BOTTOM));
        root.addView(arrow);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Shows the menu centred above the anchor; onCopy handles a tap on "copy", onDismiss (may be
     * null) hears when the menu closes.
     */
    public void showAt(View anchor, View.OnClickListener onCopy, DialogInterface.OnDismissListener onDismiss) {
        copyView.setOnClickListener(onCopy);
        setOnDismissListener(onDismiss);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        View content = (View) copyView.getParent();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
            lp.y = location[1] - content.getMeasuredHeight();
            window.setAttributes(lp);
        }
        show();
    }
}
