/*
 * When a scheduled job runs, starts the Firebase messaging service and then marks the job finished
 * without asking for a reschedule. onStartJob passes the job parameters to a handler on the
 * creating thread's looper, so the work runs after the callback returns, and onStopJob drops any
 * message not yet handled.
 */
package com.galmeto.meshow.pushserver;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.galmeto.meshow.fcm.MyFirebaseMessagingService;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d("JobSchedulerService", "schedule task");
            Intent intent = new Intent(JobSchedulerService.this, MyFirebaseMessagingService.class);
            startService(intent);
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Message m = Message.obtain();
        m.obj = params;
        handler.sendMessage(m);
        // Returning true keeps the job open until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        handler.removeCallbacksAndMessages(null);
        return false;
    }
}
