/*
 * Reacts to a connectivity broadcast by reading the current network state through AppUtils,
 * logging it and posting it on EventBus2 for any subscriber.
 */
package com.galmeto.kkcommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = AppUtils.getNetworkState(context);
        DebugLog.info("NetWorkStateReceiver", "state => " + state);
        // Event code -65467, with the state as the third argument and the remaining fields left
        // empty.
        MessageEvent messageEvent = new MessageEvent(-65467, 0L, state, null, null, null);
        EventBus2.getInstance().post(messageEvent);
    }
}
