/*
 * Runs a Runnable 16 milliseconds after post is called, by sending it as the object of a message
 * tagged 1000 to one shared Handler that unwraps and runs it.
 */
package com.galmeto.kkcommon.widget;

import android.os.Handler;
import android.os.Message;

public class DelayedPoster {
    /**
     * Made at class initialisation with the no-argument constructor, so it binds to the Looper of
     * the first thread that uses this class, and every runnable runs there.
     */
    private static final Handler handler = new PosterHandler();

    public static void post(Runnable runnable) {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = runnable;
        handler.sendMessageDelayed(msg, 16);
    }


    private static class PosterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1000 && msg.obj != null) {
                ((Runnable) msg.obj).run();
            }
        }
    }
}
