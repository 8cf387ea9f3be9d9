package com.galmeto.meshow.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.meshow.scheme.AppLauncher;

import java.io.Serializable;

/**
 * Target of the IM message notification (MessageNotifier): hands the tapped NotifyInfo
 * ("mesObject") to AppLauncher, which routes notifications by their "notify_info".
 */
public class TransReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable info = intent.getSerializableExtra("mesObject");
        if (info == null) {
            return;
        }
        Intent launch = new Intent(context, AppLauncher.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra("notify_info", info);
        context.startActivity(launch);
    }
}
