/*
 * Pops up an AlertDialog with a close icon and a text area holding a gift tip's details. The
 * layout is inflated once in the constructor, and callers fill in the text with setDetailText.
 * show() then attaches the layout and sizes the window to the screen.
 */
package com.galmeto.meshow.room.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

/**
 * 显示礼物tip详情信息
 *
 */
public class GiftTipDetailDialog extends AlertDialog {

    private Context context;

    private View contentView;
    private TextView detailText;

    public GiftTipDetailDialog(Context context) {
        super(context);
        this.context = context;
        // Inflating here rather than in show() lets setDetailText work before the dialog is first
        // shown.
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_gift_tip_detail_dialog, null);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        contentView.findViewById(R.id.dtail_close_img).setOnClickListener(v -> dismiss());

        detailText = contentView.findViewById(R.id.detail_content_tv);
    }

    @Override
    public void show() {
        super.show();

        // The content is set after super.show() because AlertDialog installs its own layout while
        // it is first created during show(); if set earlier, it would be replaced.
        setContentView(contentView);

        ObjectUtils.ifNotEmpty(getWindow(), window -> {

            if(null != context) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // Width is fixed at 314dp. On screens shorter than 420dp the height wraps its
                // content; otherwise it is fixed at 420dp.
                if (dm.heightPixels < AppUtils.dpToPxApp(420)) {
                    window.setLayout(AppUtils.dpToPxApp(314), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout(AppUtils.dpToPxApp(314), AppUtils.dpToPxApp(420));
                }
            }else{
                window.setLayout(AppUtils.dpToPxApp(314), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // A transparent window background means only what the layout itself draws is visible.
            window.setBackgroundDrawableResource(R.color.transparent);
        });
    }

    public void setDetailText(String detailText) {
        // Null or empty text is ignored, and the previous text stays.
        if (!TextUtils.isEmpty(detailText) && this.detailText != null) {

            this.detailText.setText(detailText);
        }
    }
}
