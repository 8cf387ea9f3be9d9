/*
 * An AlertDialog that asks the user to turn on system notifications. The constructor inflates its
 * own layout, fills in the optional content text and wires two buttons. The open button calls the
 * permission helper to open notification settings, and the close button only closes; both dismiss
 * and report a click event when a page name was given. show() swaps in the inflated layout after
 * the base class shows, then sizes the window and clears its background.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.notification.NotificationPermissionHelper;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;

/**
 * 提示打开系统通知提示弹窗
 */

public class NotificationTipDialog extends AlertDialog {
    private final View rootView;
    private TextView contentTextView;
    private TextView openTextView;
    private String content;
    private String pageName;

    public NotificationTipDialog(@NonNull Context context, String pageName, String content) {
        super(context);
        this.content = content;
        this.pageName = pageName;
        // Inflated with no parent. show() installs it later as the dialog content.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_notification_tip_dialog, null);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    private void bindViews() {

        contentTextView = rootView.findViewById(R.id.kk_nft_dialog_content_tv);
        openTextView = rootView.findViewById(R.id.kk_nft_dialog_open_tv);
        // Null or empty content keeps the text from the layout.
        if(!TextUtils.isEmpty(content)){
            contentTextView.setText(content);
        }
        openTextView.setOnClickListener(view -> {
            NotificationPermissionHelper.getInstance().openNotificationSettings();
            // Settings are opened before the dialog is dismissed, and the click is reported only
            // when pageName is non-empty.
            dismiss();
            if(!TextUtils.isEmpty(pageName)){
                StatisticsReporter.insertNormalPage(pageName, "notification_tip_open_click"); //  简单页面类点击数据打点
            }
        });

        rootView.findViewById(R.id.kk_ntf_dialog_close_btn).setOnClickListener(view -> {
            dismiss();
            if(!TextUtils.isEmpty(pageName)){
                StatisticsReporter.insertNormalPage(pageName, "notification_tip_close_click"); //  简单页面类点击数据打点
            }
        });

    }


    @Override
    public void show() {
        super.show();
        // Set after super.show(), so this layout replaces the content AlertDialog installs while
        // showing. The window is then made 290dp wide (converted to pixels) with wrapped height
        // and a transparent background.
        this.setContentView(rootView);
        ObjectUtils.ifNotEmpty(getWindow(), it -> {
            it.setLayout(AppUtils.dpToPxApp(290.0f), WindowManager.LayoutParams.WRAP_CONTENT);
            it.setBackgroundDrawableResource(R.color.transparent);
        });
    }
}
