package com.galmeto.kkcommon.share;

import android.content.Context;
import android.widget.Toast;

/**
 * Shares text to Messenger. Without Messenger installed the user is told so and false is
 * returned.
 */
public class MessengerShareUtil {

    static final String PACKAGE = "com.facebook.orca";

    public static boolean share(Context context, String text) {
        return shareText(context, text);
    }

    public static boolean shareText(Context context, String text) {
        boolean started = ShareIntentUtil.shareText(context, text, PACKAGE);
        if (!started) {
            Toast.makeText(context, com.galmeto.kkcommon.R.string.kk_room_share_messenger_uninstall, Toast.LENGTH_SHORT).show();
        }
        return started;
    }
}
