// Stand-in for XPopup (com.lxj.xpopup, not served): tells MIUI and EMUI apart by their system
// properties.
package com.lxj.xpopup.util.e;

import java.lang.reflect.Method;

public final class OSUtils {
    private OSUtils() {
    }

    private static String property(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMIUI() {
        return !property("ro.miui.ui.version.name").isEmpty();
    }

    public static boolean isEMUI() {
        return !property("ro.build.version.emui").isEmpty();
    }

    public static boolean isEMUI3_x() {
        String version = property("ro.build.version.emui");
        return version.contains("EmotionUI_3.0") || version.contains("EmotionUI 3") || version.contains("EmotionUI_3.1");
    }
}
