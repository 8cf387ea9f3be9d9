package com.galmeto.kkcommon.util.statusbar;

import android.os.Build;

/**
 * Tells the phone maker's system, whose status bars need their own calls for dark text.
 */
class RomChecker {

    private static boolean maker(String... names) {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String n : names) {
            if (m.contains(n)) {
                return true;
            }
        }
        return false;
    }

    static boolean isMiui() {
        return maker("xiaomi", "redmi");
    }

    static boolean isFlyme() {
        return maker("meizu") || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    static boolean isEmui() {
        return maker("huawei", "honor");
    }

    static boolean isOppo() {
        return maker("oppo");
    }

    static boolean isVivo() {
        return maker("vivo");
    }

    static boolean isSmartisan() {
        return maker("smartisan");
    }
}
