/*
 * A bar, inflated from a layout, that asks the user to turn on notifications. It starts GONE, and
 * checkNotificationEnable shows it only when the ntfKey attribute is set, the app-wide int stored
 * under that key is not 1, and notifications are disabled. The close button stores 1 under the
 * key, so later checks keep the bar hidden. The enable text opens the notification settings. The
 * page passed on the first showing becomes the key for the show, close and open statistics events.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.notification.NotificationPermissionHelper;
import android.util.Log;

/**
 * 消息提醒bar，默认隐藏不显示，checkNotificationEnable()确定是否显示
 */
public class NotificationTipBar extends LinearLayout {
    private static final String TAG = NotificationTipBar.class.getSimpleName();

    private TextView enableTextView;
    private TextView tipTextView;
    private ImageView closeImageView;
    /**
     * Makes the show event be reported at most once per instance.
     */
    private boolean firstShow = true;
    /**
     * Stays null until the bar is first shown with a page, so clicks before that send no
     * statistics.
     */
    private String trackKey;

    private String ntfKey;
    private String ntfContent;

    public NotificationTipBar(Context context) {
        this(context, null);
    }

    public NotificationTipBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationTipBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NotificationTipBar,
                0, 0);

        try {
            // Either attribute may be missing; without ntfKey the bar is never shown.
            ntfKey = a.getString(R.styleable.NotificationTipBar_ntfKey);
            ntfContent = a.getString(R.styleable.NotificationTipBar_ntfcontent);
        } finally {
            a.recycle();
        }

        initViews();

        // Hidden until checkNotificationEnable decides otherwise.
        setVisibility(View.GONE);
    }

    /**
     * 检查消息提示是否开启，未开启则显示提醒，否则隐藏
     */
    public void checkNotificationEnable(String page) {
        // 没有缓存，或者没有展示过，都要显示
        final boolean saveState = !TextUtils.isEmpty(ntfKey) &&
                KKCommonApplication.getInstance().getIntExtra(ntfKey) != 1;
        Log.d(TAG, "checkNotificationEnable mNtfKey = " + ntfKey +
                "saveState = " + saveState);
        // Example: after a close stored 1 under the key, saveState is false and the bar stays GONE
        // even while notifications are off.
        if (saveState && !NotificationPermissionHelper.getInstance().isNotificationEnabled()) {
            setVisibility(View.VISIBLE);
            // An empty page shows the bar without reporting and leaves firstShow true, so a later
            // call with a page can still report.
            if (firstShow && !TextUtils.isEmpty(page)) {
                StatisticsReporter.insertNormalPage(page, "notification_bar_show");
                firstShow = false;
                this.trackKey = page;
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_notification_bar_layout, this);
        enableTextView = findViewById(R.id.kk_enable_notification_tv);
        closeImageView = findViewById(R.id.kk_close_notification_tip_img);
        tipTextView = findViewById(R.id.kk_enable_notification_tip_tv);

        // Without the attribute the layout's own tip text remains.
        if (!TextUtils.isEmpty(ntfContent)) {
            tipTextView.setText(ntfContent);
        }

        closeImageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(ntfKey)) {
                // Without a key the dismissal is not stored, and the next check can show the bar
                // again.
                KKCommonApplication.getInstance().putIntExtra(ntfKey, 1);
            }
            setVisibility(View.GONE);
            if (!TextUtils.isEmpty(trackKey)) {
                StatisticsReporter.insertNormalPage(trackKey, "notification_bar_close_click");
            }
        });
        enableTextView.setOnClickListener(v -> {
            // The bar stays visible after this; it only hides when a later checkNotificationEnable
            // sees notifications enabled.
            NotificationPermissionHelper.getInstance().openNotificationSettings();
            if (!TextUtils.isEmpty(trackKey)) {
                StatisticsReporter.insertNormalPage(trackKey, "notification_bar_open_click");
            }
        });
    }

}
