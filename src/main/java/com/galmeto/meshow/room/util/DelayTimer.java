package com.galmeto.meshow.room.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener once on the main thread when the delay has passed after start. start while
 * waiting begins the delay again; cancel drops a pending call.
 */
public class DelayTimer {

    public interface OnTimeUpListener {
        void onTimeUp();
    }

    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeUpListener listener;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeUp();
            }
        }
    };

    public DelayTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setListener(OnTimeUpListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(timeUp);
        handler.postDelayed(timeUp, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(timeUp);
    }
}
