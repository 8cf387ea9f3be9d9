/*
 * Shows a plain text screen while a timer thread checks a static readiness flag on the common
 * application every 100 ms. Once the flag is set, it sends the incoming intent on to the activity
 * class named in its "target" extra and closes itself. onCreate starts the wait, and onDestroy
 * cancels the timer.
 */
package com.galmeto.multidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class WaitingActivity extends BaseActivity {

    /**
     * Created in waitAndLaunch, so it stays null until onCreate has run, which is why onDestroy
     * checks it first.
     */
    private Timer timer;


    private void waitAndLaunch() {
        final Intent intent = getIntent();
        // Read as a class name inside this app's package and passed to setClassName as is.
        final String target = intent.getStringExtra("target");

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Poll until the application reports the dex files as loaded, then open the target activity
                while (true) {
                    KKCommonApplication.getInstance();
                    if (KKCommonApplication.sReady) {
                        break;
                    }
                    try {
                        // Checks every 100 ms; an interrupt is printed and the loop keeps waiting.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DebugLog.v("hsw", "waiting");
                }

                // The received intent is reused, so its extras reach the target activity.
                intent.setClassName(getPackageName(), target);
                startActivity(intent);
                // Finishing here takes the waiting screen off the back stack once the target has
                // started.
                finish();
            }
        }, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = new TextView(this);
        tv.setText("wait for dex loading");
        setContentView(tv);
        waitAndLaunch();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
