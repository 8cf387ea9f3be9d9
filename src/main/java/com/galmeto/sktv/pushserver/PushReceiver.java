/*
 * Broadcast receiver with an empty onReceive; any broadcast it gets is ignored.
 */
package com.galmeto.sktv.pushserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
