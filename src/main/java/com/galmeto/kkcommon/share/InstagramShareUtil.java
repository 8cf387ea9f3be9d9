package com.galmeto.kkcommon.share;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * Shares to Instagram: text, or a video file from its path. Without Instagram installed the user
 * is told so and false is returned.
 */
public class InstagramShareUtil {

    static final String PACKAGE = "com.instagram.android";

    public static boolean share(Context context, String text) {
        return shareText(context, text);
    }

    public static boolean shareText(Context context, String text) {
        return report(context, ShareIntentUtil.shareText(context, text, PACKAGE));
    }

    public static boolean shareVideo(Context context, String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            return false;
        }
        return report(context, ShareIntentUtil.shareFile(context, file, null, PACKAGE, "video/*"));
    }

    static boolean report(Context context, boolean started) {
        if (!started) {
            Toast.makeText(context, com.galmeto.kkcommon.R.string.kk_room_share_instagram_uninstall, Toast.LENGTH_SHORT).show();
        }
        return started;
    }
}
