/*
 * Wraps one delayed red envelope's data with a countdown from systemTime to deadLine. It reports
 * the remaining milliseconds on each tick, and the end, to optional callbacks keyed by sendId.
 * start() begins counting only when the timer is not already counting and time remains.
 * stopCount(false) pauses but keeps the callbacks, while release() or stopCount(true) also drops
 * them. Two timers are equal when their sendId strings match, so a list can find the timer for a
 * given envelope.
 */
package com.galmeto.meshow.room.luckcashbag;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.callback.ValueCallback;
import android.util.Log;

public class DelayRedEnvelopeTimer extends DelayRedEnvelopeInfo {
    private static final String TAG = "z";
    private CountDownTimer timer;
    private boolean mIsCounting = false;

    @Nullable
    private ValueCallback<String> finishCallback;

    @Nullable
    private BiCallback<String, Long> tickCallback;

    public DelayRedEnvelopeTimer(DelayRedEnvelopeInfo delayRedEnvelopeInfo) {
        // The fields are copied one by one from the given info, and the timer starts idle with no
        // callbacks.
        sendId = delayRedEnvelopeInfo.sendId;
        userId = delayRedEnvelopeInfo.userId;
        nickName = delayRedEnvelopeInfo.nickName;
        amount = delayRedEnvelopeInfo.amount;
        dtime = delayRedEnvelopeInfo.dtime;
        systemTime = delayRedEnvelopeInfo.systemTime;
        deadLine = delayRedEnvelopeInfo.deadLine;
        redEnveloperName = delayRedEnvelopeInfo.redEnveloperName;
        secretKey = delayRedEnvelopeInfo.secretKey;
    }

    public void release() {
        // 释放时移除回调
        stopCount(true);
    }

    /**
     * 通过sendId来判断是否相同
     *
     * @param obj 要判读的对象
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj != null && obj instanceof DelayRedEnvelopeTimer && TextUtils.equals(sendId, ((DelayRedEnvelopeTimer) obj).sendId);
    }

    public void start() {
        Log.d(TAG, "startCount mIsCounting = " + mIsCounting + " (this.deadLine - this.systemTime) = " + (this.deadLine - this.systemTime));
        // 当前已经在计时的不能再计时
        if (mIsCounting || (this.deadLine - this.systemTime) <= 0) {
            return;
        }
        // 先清除上次计时
        stopCount(false);
        if (timer == null) {
            // Ticks every 1000 ms; e.g. 60000 gives about 60 ticks. Each tick moves systemTime on,
            // so a restart after stopCount(false) runs only the time that was left.
            timer = new CountDownTimer((deadLine - systemTime), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick millisUntilFinished = " + millisUntilFinished + " mTickCallback = " + tickCallback);
                    // systemTime is moved so that deadLine minus systemTime equals the time left.
                    // For example, 7000 ms left with deadLine 50000 sets it to 43000.
                    systemTime = deadLine - millisUntilFinished;
                    if (tickCallback != null) {// 回调当前剩余时间
                        Log.d(TAG, "onTick invoke callback  sendId = " + sendId + " millisUntilFinished = " + millisUntilFinished);
                        tickCallback.accept(sendId, millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish mFinishCallback = " + finishCallback);
                    // Both callbacks are dropped after the finish callback runs, so each set of
                    // callbacks is told of the end at most once.
                    mIsCounting = false;
                    if (finishCallback != null) {
                        Log.d(TAG, "onFinish invoke callback sendId = " + sendId);
                        finishCallback.accept(sendId);
                    }
                    finishCallback = null;
                    tickCallback = null;
                }
            };
        }
        mIsCounting = true;
        timer.start();
    }

    public void setFinishCallback(ValueCallback<String> callback) {
        Log.d(TAG, "setFinishCallback finishCallback = " + callback);
        // A null callback is ignored rather than clearing the current one; stopCount(true) is the
        // way to remove callbacks.
        if (callback != null) {
            finishCallback = callback;
        }
    }

    public void setTickCallback(BiCallback<String, Long> callback) {
        Log.d(TAG, "setTickCallback tickCallback = " + callback);
        if (callback != null) {
            tickCallback = callback;
        }
    }

    /**
     * destroy true also drops both callbacks, while false keeps them for a later start().
     */
    public void stopCount(boolean destroy) {
        Log.d(TAG, "stopCount releaseCallback = " + destroy);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mIsCounting = false;
        if (destroy) {
            finishCallback = null;
            tickCallback = null;
        }
    }

    public boolean isCounting() {
        Log.d(TAG, "isCounting mIsCounting = " + mIsCounting);
        return mIsCounting;
    }
}
