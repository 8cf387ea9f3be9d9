/*
 * Service that does no work. onBind returns null, so clients cannot bind to it. onStartCommand
 * returns START_NOT_STICKY, so the system does not recreate it after killing it.
 */
package com.galmeto.sktv.pushserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class PushAssistService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
