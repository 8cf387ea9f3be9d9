/*
 * Switches the status bar to dark icons using the first route that works: a reflective extra-flag
 * call, a reflective LayoutParams flag, or the SYSTEM_UI_FLAG_LIGHT_STATUS_BAR visibility bit. The
 * route that worked is stored in the static styleType. Later setLightStatusBar calls reuse it
 * directly, and isStatusBarDark uses it to clear the dark-icon mode again. This state is shared by
 * all activities and is not synchronized.
 */
package com.galmeto.kkcommon.util.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {
    // 0: 未确定, 1: MIUI方式, 2: 魅族方式, 3: 系统API方式
    private static int styleType = 0;

    public static boolean setLightStatusBar(Activity activity) {
        if (activity == null) {
            return false;
        }

        // When RomChecker reports MIUI, the method returns false before even the cached route is
        // tried.
        if (RomChecker.isMiui()) {
            return false;
        }

        // A remembered route is reapplied without the SDK and ROM checks below.
        if (styleType != 0) {
            return applyStyleByType(activity, styleType);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isDarkModeSupported()) {
            if (setMiuiDarkMode(activity.getWindow(), true)) {
                styleType = 1;
                return true;
            }
        }

        // Tried whether or not the first route was attempted. It succeeds only if both private
        // fields are found by reflection.
        if (setMeizuDarkMode(activity.getWindow(), true)) {
            styleType = 2;
            return true;
        }

        // This route always reports success, so styleType becomes 3 on any M+ device that reaches
        // it.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setSystemUiDarkMode(activity.getWindow(), true);
            styleType = 3;
            return true;
        }

        return false;
    }

    public static boolean isStatusBarDark(Activity activity) {
        if (activity == null) {
            return false;
        }

        // With no route chosen yet, it returns true without touching the window. Otherwise it
        // clears dark mode through the stored route and returns that route's result.
        if (styleType == 0) {
            return true;
        }

        if (styleType == 1) {
            return setMiuiDarkMode(activity.getWindow(), false);
        }

        if (styleType == 2) {
            return setMeizuDarkMode(activity.getWindow(), false);
        }

        if (styleType == 3) {
            return setSystemUiDarkMode(activity.getWindow(), false);
        }

        return true;
    }

    /**
     * Any type other than 1, 2 or 3 gives false.
     */
    private static boolean applyStyleByType(Activity activity, int type) {
        if (type == 1) {
            return setMiuiDarkMode(activity.getWindow(), true);
        } else if (type == 2) {
            return setMeizuDarkMode(activity.getWindow(), true);
        } else if (type == 3) {
            return setSystemUiDarkMode(activity.getWindow(), true);
        }
        return false;
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    private static int buildVisibilityFlags(Window window, int newFlags) {

        int value = newFlags;
        value = mergeFlag(window, value, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        value = mergeFlag(window, value, View.SYSTEM_UI_FLAG_FULLSCREEN);
        value = mergeFlag(window, value, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        value = mergeFlag(window, value, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        value = mergeFlag(window, value, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        value = mergeFlag(window, value, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        return value;
    }

    /**
     * Adds flag to newFlag only if every bit of flag is currently set in the decor view's system
     * UI visibility.
     */
    public static int mergeFlag(Window window, int newFlag, int flag) {
        int flags = window.getDecorView().getSystemUiVisibility();
        if ((flags & flag) == flag) {
            newFlag |= flag;
        }
        return newFlag;
    }

    /**
     * Reads a static int constant by reflection, then calls setExtraFlags(value, mask). Passing
     * the flag as the value sets the bit, and passing 0 clears it. Any reflection or invocation
     * failure leaves the result false.
     */
    public static boolean setMiuiDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static boolean setMeizuDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            // The visibility flags are applied first, whatever the outcome of the reflection
            // below.
            setSystemUiDarkMode(window, dark);
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed LayoutParams take effect only once they are passed back through
                // setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    private static boolean setSystemUiDarkMode(Window window, boolean dark) {
        int visibility = buildVisibilityFlags(window, dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.getDecorView().setSystemUiVisibility(visibility);
        // On Flyme it also tries the extra-flag route; that result is ignored, so this method
        // always returns true.
        if (RomChecker.isFlyme()) {
            setMiuiDarkMode(window, dark);
        }
        return true;
    }

    private static boolean isDarkModeSupported() {
        // True for Flyme below M, or for any of the other ROMs RomChecker identifies.
        if (RomChecker.isFlyme() && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        return RomChecker.isEmui() || RomChecker.isOppo() || RomChecker.isVivo() || RomChecker.isSmartisan();
    }
}
