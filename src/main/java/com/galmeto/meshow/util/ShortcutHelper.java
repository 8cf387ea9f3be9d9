/*
 * Asks the launcher, through the install-shortcut broadcast, to add a home-screen shortcut that
 * opens the given activity.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.sktv.R;

public class ShortcutHelper {

    public static void addShortcut(Context context, Class<?> cls) {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, ResUtil.getAppIconId()));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_desk_name));
        // false asks the launcher not to add a second shortcut with the same name.
        addShortcutIntent.putExtra("duplicate", false);
        Intent targetIntent = new Intent(Intent.ACTION_MAIN);
        // MAIN with LAUNCHER makes the shortcut start cls as if it were opened from the app list.
        targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        targetIntent.setClass(context, cls);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
        context.sendBroadcast(addShortcutIntent);
    }
}
