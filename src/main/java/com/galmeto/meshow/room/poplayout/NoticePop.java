/*
 * Supplies the content for a centered notice popup hosted by a PopupHelper passed in from outside.
 * getView inflates the layout once and rebinds the current notice on every call, so setNotice
 * takes effect the next time the popup asks for its view. release drops the root, so the following
 * getView inflates afresh.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class NoticePop implements PopContent {

    private View rootView;
    private View closeIcon;
    private TextView titleView, contentView;
    private ColorStateList contentTextColors;

    private PopupHelper popupHelper;
    private Context context;
    private Notice notice;

    public NoticePop(Context context, PopupHelper popupHelper) {
        this.context = context;
        this.popupHelper = popupHelper;
    }

    /**
     * Dismisses only when the helper reports it as showing.
     */
    public void dismissPopup() {
        if (popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
    }

    /**
     * The helper gets this content first, then places it centered.
     */
    public void show() {
        popupHelper.show(this);
        popupHelper.showAtGravity(Gravity.CENTER);
    }

    /**
     * Fixed 295 by 307 dp, converted to pixels with AppUtils.dpToPxApp.
     */
    @Override
    public int getWidth() {
        return AppUtils.dpToPxApp(295);
    }

    @Override
    public int getHeight() {
        return AppUtils.dpToPxApp(307);
    }

    @Override
    public Drawable getBackground() {
        return ResUtil.getDrawable2(R.drawable.kk_bg_transparent);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {

        // Inflated only while rootView is null, which is at first use and after release.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_date_notice_pop, null);
            closeIcon = rootView.findViewById(R.id.close_icon);
            closeIcon.setOnClickListener(v -> {
                if (popupHelper != null) {
                    popupHelper.dismiss();
                }
            });
            titleView = rootView.findViewById(R.id.title);
            contentView = rootView.findViewById(R.id.content);
            // The layout's own content colors are saved once so that real content can return to
            // them after the gray placeholder.
            contentTextColors = contentView.getTextColors();
        }

        // A null notice and a notice with empty content both show the centered gray no-notice
        // text; only the null case also hides the title.
        if (notice == null) {
            titleView.setVisibility(View.GONE);
            contentView.setGravity(Gravity.CENTER);
            contentView.setTextColor(ResUtil.getColor2(R.color.kk_999999));
            contentView.setText(R.string.kk_date_no_notice);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(notice.title);
            if (TextUtils.isEmpty(notice.content)) {
                contentView.setGravity(Gravity.CENTER);
                contentView.setTextColor(ResUtil.getColor2(R.color.kk_999999));
                contentView.setText(R.string.kk_date_no_notice);
            } else {
                // Real content drops the centered gravity and gray color that an earlier
                // placeholder may have left.
                contentView.setGravity(Gravity.NO_GRAVITY);
                contentView.setTextColor(contentTextColors);
                contentView.setText(notice.content);
            }
        }

        rootView.setFocusable(true);

        return rootView;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    /**
     * Only the root is cleared; the other view fields are reassigned at the next inflate.
     */
    @Override
    public void release() {
        rootView = null;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public static class Notice {
        public String title;
        public String content;
    }
}
