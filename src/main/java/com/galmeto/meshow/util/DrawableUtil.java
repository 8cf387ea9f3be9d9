package com.galmeto.meshow.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

/**
 * The app's themed colours and drawables, built from the theme colour (kk_color_theme): refresh
 * spinners, buttons, count badges, placeholders and backgrounds; and the status-bar inset that
 * the full-screen pages give their top views. Each call builds a new drawable.
 */
public class DrawableUtil {

    public static int getMainColor() {
        return ResUtil.getColor2(R.color.kk_color_theme);
    }

    public static int[] getRefreshColors() {
        return new int[]{getMainColor()};
    }

    public static int[] getSwipeColors() {
        return getRefreshColors();
    }

    public static int getScrimColor() {
        return getMainColor();
    }

    private static GradientDrawable rounded(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(AppUtils.dpToPxApp(radiusDp));
        return drawable;
    }

    private static GradientDrawable gradient(int alphaFrom, int alphaTo) {
        int color = getMainColor();
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                (color & 0x00FFFFFF) | (alphaFrom << 24), (color & 0x00FFFFFF) | (alphaTo << 24)});
    }

    public static Drawable getFollowButtonBackground() {
        return rounded(getMainColor(), 14);
    }

    public static Drawable getChatButtonBg() {
        return rounded(getMainColor(), 20);
    }

    public static Drawable getCountBackground() {
        return rounded(0x66000000, 8);
    }

    public static Drawable getLabeledCountBackground() {
        return rounded(getMainColor(), 8);
    }

    public static Drawable getLiveBackground() {
        return rounded(getMainColor(), 10);
    }

    public static Drawable getLiveBgDrawable() {
        return getLiveBackground();
    }

    public static Drawable getBackgroundDrawable() {
        return gradient(0x33, 0x00);
    }

    public static Drawable getProfileBackground() {
        return gradient(0xFF, 0x99);
    }

    public static Drawable getHeadBgDrawable() {
        return gradient(0xFF, 0xCC);
    }

    public static Drawable getScrollBgDrawable() {
        return new ColorDrawable(getMainColor());
    }

    public static Drawable getImagePlaceholder() {
        return ResUtil.getDrawable2(R.drawable.kk_image_placeholder_bg);
    }

    public static Drawable getDefaultDrawable() {
        return getImagePlaceholder();
    }

    public static Drawable getRoomPlaceholder() {
        return getImagePlaceholder();
    }

    public static Drawable getDefaultRoomDrawable() {
        return getImagePlaceholder();
    }

    /**
     * Gives the status-bar view the status bar's height and moves the top view below it.
     */
    public static void setStatusBarHeight(View topView, View statusBarView) {
        int height = AppUtils.getStatusBarHeight(topView.getContext());
        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = height;
                statusBarView.setLayoutParams(params);
            }
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            topView.setPadding(topView.getPaddingLeft(), height, topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    public static void applyStatusBarPadding(View topView, View statusBarView) {
        setStatusBarHeight(topView, statusBarView);
    }
}
