/*
 * Starts the messaging service class in onCreate, which runs once per instance, so later start
 * requests reach only onStartCommand. Binding is refused, and START_NOT_STICKY keeps the system
 * from recreating the service.
 */
package com.galmeto.sktv.pushserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galmeto.meshow.fcm.MyFirebaseMessagingService;

public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, MyFirebaseMessagingService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
