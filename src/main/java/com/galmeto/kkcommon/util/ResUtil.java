/*
 * Looks up the app's resources through the application instance: getIdentifier turns resource
 * names into ids, and ids are turned into strings, drawables and colors. String lookups go through
 * a context localized to the current locale, so text follows the app's language choice. Drawables
 * and colors come from the application's own resources. The methods at the end are alternative
 * names that forward to these lookups.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.LocaleUtils;

public class ResUtil {
    /**
     * Filled on the first getAppName call and never refreshed, so a later locale change does not
     * alter it.
     */
    private static String appName;

    /**
     * Same lookup as getAppIconResId; both return 0 when the package has no mipmap named
     * sk_app_icon.
     */
    public static int getAppIconId() {

        return KKCommonApplication.getInstance().getResources()
                .getIdentifier("sk_app_icon", "mipmap",
                        KKCommonApplication.getInstance().getPackageName());
    }

    public static String getAppName() {
        if (appName == null)
            appName = getStringByKey("app_name");
        return appName;
    }

    public static int getAppIconResId() {
        return KKCommonApplication.getInstance().getResources()
                .getIdentifier("sk_app_icon", "mipmap",
                        KKCommonApplication.getInstance().getPackageName());
    }

    /**
     * An unknown key resolves to id 0, for which getString throws Resources.NotFoundException.
     */
    public static String getStringByKey(String key) {
        return LocaleUtils.localizedContext(KKCommonApplication.getInstance(), LocaleUtils.currentLocale(KKCommonApplication.getInstance()))
                .getString(getStringResId(key));
    }

    public static int getStringResId(String key) {
        return KKCommonApplication.getInstance().getResources()
                .getIdentifier(key, "string",
                        KKCommonApplication.getInstance().getPackageName());
    }

    /**
     * An unknown name gives id 0, and getDrawable then throws Resources.NotFoundException.
     */
    public static Drawable getDrawableByName(String key) {
        return KKCommonApplication.getInstance().getResources()
                .getDrawable(getDrawableResId(key));
    }

    public static Drawable getDrawable2(int id) {
        return KKCommonApplication.getInstance().getResources()
                .getDrawable(id);
    }

    public static String getString3(int id) {
        return LocaleUtils.localizedContext(KKCommonApplication.getInstance(), LocaleUtils.currentLocale(KKCommonApplication.getInstance()))
                .getString(id);
    }

    public static String getFormattedString(int id, Object ... formatArgs) {
        return LocaleUtils.localizedContext(KKCommonApplication.getInstance(), LocaleUtils.currentLocale(KKCommonApplication.getInstance()))
                .getString(id, formatArgs);
    }

    public static int getIdResId(String key) {
        return KKCommonApplication.getInstance().getResources()
                .getIdentifier(key, "id",
                        KKCommonApplication.getInstance().getPackageName());
    }

    public static int getDrawableResId(String key) {
        return KKCommonApplication.getInstance().getResources()
                .getIdentifier(key, "drawable",
                        KKCommonApplication.getInstance().getPackageName());
    }

    public static int getColor2(int id) {
        return KKCommonApplication.getInstance().getResources().getColor(id);
    }

    public static int getVipLevelIconId(int level) {
        // Levels above 69 share the level-69 icon. No lower bound is applied, so level 5 gives
        // kk_v5 and a negative level is used as it stands.
        if (level > 69)
            level = 69;
        return getDrawableResId("kk_v" + level);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Sized to the drawable's intrinsic size; drawables that report -1, such as plain color
        // drawables, make createBitmap throw. Opaque drawables get RGB_565, which stores no alpha,
        // and all others get ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        // The bounds must be set before draw; otherwise the drawable paints into its current
        // bounds, which may be empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static int getActorLevelNameResId(int level) {
        // Clamped to 1..71: level 80 gives kk_name_actor_lv71 and level 0 gives kk_name_actor_lv1.
        int id = level > 71 ? 71 : level;
        id = id < 1 ? 1 : id;
        return getDrawableResId("kk_name_actor_lv" + id);
    }

    // The names the rest of the app uses for the lookups above.

    public static Context getContext() {
        return KKCommonApplication.getInstance();
    }

    public static String getString(int id) {
        return getString3(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getFormattedString(id, formatArgs);
    }

    public static String getResString(int id) {
        return getString3(id);
    }

    public static String formatString(int id, Object... formatArgs) {
        return getFormattedString(id, formatArgs);
    }

    public static int getColor(int id) {
        return getColor2(id);
    }

    public static Drawable getDrawable(int id) {
        return getDrawable2(id);
    }

    public static Drawable getDrawable(String name) {
        return getDrawableByName(name);
    }

    public static int getDrawableId(String name) {
        return getDrawableResId(name);
    }

    /** The title of the app's dialogs: the app's name. */
    public static String getDefaultTitle() {
        return getAppName();
    }

    /** The small icon of the app's notifications: the app icon. */
    public static int getNotificationIcon() {
        return getAppIconResId();
    }

    public static void showToast(int stringId) {
        AppUtils.showShortToastById(stringId);
    }
}
