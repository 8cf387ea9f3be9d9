/*
 * A small dialog with one paste action and a downward arrow, placed just above an anchor view.
 * onCreate sets the width, draws the arrow and finds the paste text; showAt positions the window
 * and then wires the click.
 */
package com.galmeto.meshow.im;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.ui.popup.TriangleArrowDrawable;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class PasteMenuDialog extends Dialog {

    private Context context;
    private TextView pasteView;

    public PasteMenuDialog(Context context) {
        super(context, R.style.IMPopDialog);
        this.context = context;
    }

    public void showAt(View anchor, View.OnClickListener listener) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Example: an anchor at y=800 that is 120 px tall puts the dialog's top at y=680, 50 dp to
        // the right of the anchor's left edge.
        lp.x = location[0] + AppUtils.dpToPx(context, 50.0F);
        lp.y = location[1] - anchor.getMeasuredHeight();
       dialogWindow.setAttributes(lp);//将属性设置给窗体
       // The first show() runs onCreate, which sets pasteView, so the listener can only be
       // attached after this call.
       show();
       pasteView.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_im_menu);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AppUtils.dpToPx(context, 100.0F);
        dialogWindow.setAttributes(lp);//将属性设置给窗体
        ImageView arrowImg = findViewById(R.id.ivArrow);
        arrowImg.setImageDrawable(new TriangleArrowDrawable(
                context.getResources().getColor(R.color.kk_black_80),//文字气泡背景色
                Gravity.BOTTOM));
        pasteView = findViewById(R.id.tv_paste);
        pasteView.setText(R.string.kk_im_paste);
    }
}
