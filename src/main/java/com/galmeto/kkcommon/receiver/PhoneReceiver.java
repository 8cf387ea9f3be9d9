/*
 * Hooks call-state changes onto a broadcast. On any broadcast except an outgoing call, it
 * registers a listener with TelephonyManager. Each call-state change the listener hears is
 * forwarded to the "VideoLive" callback in CallbackRegistry.
 */
package com.galmeto.kkcommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galmeto.kkcommon.sns.task.CallbackRegistry;

public class PhoneReceiver extends BroadcastReceiver {

    final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String ic) {
            super.onCallStateChanged(state, ic);
            // The state goes out as a one-element array under code -65514; the incoming number is
            // not passed on.
            CallbackRegistry.getInstance().sendRequest("VideoLive", -65514, new Integer[]{state});
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tmanager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
