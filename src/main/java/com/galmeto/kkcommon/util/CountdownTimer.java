/*
 * Counts down on a Handler bound to the looper of the thread that creates the timer. start() fixes
 * an absolute stop time on the elapsedRealtime clock and posts one message. Each handled message
 * either reports the remaining time through onTick and schedules the next, or calls onFinish once
 * the stop time has passed. The interval and listener must come from the constructor or the
 * setters before start(). start(), cancel() and message handling share the object's lock, so a
 * cancel is never split across a step.
 */
package com.galmeto.kkcommon.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountdownTimer {
    //停止时间
    private long stopTime;
    private boolean cancelled = false;
    private long millisInFuture;

    /**
     * The remaining time last passed to onTick, set to 0 for the final short wait and at finish.
     */
    private long millisRemaining;

    private TimerListener listener;

    private interface MSG {
        int RUN = 1;
    }

    private long countdownInterval;

    public CountdownTimer() {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                // Stops a message that was already dequeued when cancel() ran.
                if (cancelled) {
                    return;
                }
                final long millisLeft = stopTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    millisRemaining = 0;
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else if (millisLeft < countdownInterval) {
                    //剩余时间不足一个 countdownInterval，延时剩余时间后结束
                    millisRemaining = 0;
                    // Example: millisInFuture 3500 with a 1000 ms interval ticks at about 3500,
                    // 2500 and 1500, then waits the last 500 ms and calls onFinish with no tick.
                    sendMessageDelayed(obtainMessage(MSG.RUN), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onTick(millisLeft);
                    }
                    millisRemaining = millisLeft;
                    //扣除 onTick 的耗时，按 countdownInterval 的间隔执行下一次
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
                    // A slow onTick skips whole intervals: with a 1000 ms interval and a 2300 ms
                    // tick, delay goes -1300 → -300 → 700.
                    while (delay < 0) {
                        delay += countdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG.RUN), delay);
                }
            }
        }
    };

    public final synchronized void start() {
        // Throws when the interval is not positive.
        if (countdownInterval <= 0) {
            throw new RuntimeException("you must set the millisInFuture > 0 or countdownInterval >0");
        } else {
            cancelled = false;
            // Only the interval is checked, so a millisInFuture of 0 or less makes the first
            // message call onFinish straight away.
            stopTime = SystemClock.elapsedRealtime() + millisInFuture;
            // Clearing pending messages on a restart keeps a single chain of RUN messages going.
            handler.removeMessages(MSG.RUN);
            handler.sendMessage(handler.obtainMessage(MSG.RUN));
        }
    }

    public final synchronized void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeMessages(MSG.RUN);
        }
    }

    public CountdownTimer(long millisInFuture, long countdownInterval, TimerListener listener) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
        this.listener = listener;
    }

    public void setCountdownInterval(long countdownInterval) {
        this.countdownInterval = countdownInterval;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public interface TimerListener {

        void onTick(long millisUntilFinished);

        void onFinish();

    }
}
