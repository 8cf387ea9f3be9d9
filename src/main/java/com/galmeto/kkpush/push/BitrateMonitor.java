/*
 * Calls LowSpeedListener.onLowSpeed when the reported push rate stays low. startMonitor takes the
 * threshold from the current resolution preset and turns monitoring on. Each rate passed to
 * onPushSpeed at or below the threshold opens a 60-second window if none is open, and is added to
 * a running sum. Any higher rate cancels the window and clears the sum. When the window's timer
 * fires, the average of the collected rates is compared with the threshold. stopMonitor or release
 * ends monitoring.
 */
package com.galmeto.kkpush.push;

import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkpush.PushSettings;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class BitrateMonitor {

    private static final String LOG_TAG = "u";

    private boolean monitoring = false;
    private boolean counting = false;
    /**
     * Static, so every instance shares it and startMonitor on any of them overwrites it; it is 25
     * until then.
     */
    private static int lowSpeedThreshold = 25;

    private long sumCodeRate = 0;
    private int countCodeRate = 0;

    private Timer timer;
    private TimerTask timerTask;

    private LowSpeedListener listener;

    public BitrateMonitor(LowSpeedListener listener) {
        this.listener = listener;
    }

    private void calculateAverage() {
        Log.d(LOG_TAG, "calculateData mCountCodeRate = " + countCodeRate + " mSumCodeRate = " + sumCodeRate);
        if (countCodeRate <= 0) {
            return;
        }
        // Samples at the threshold are counted, but the average must be strictly lower. With
        // threshold 25, rates 20, 22 and 24 give 66 / 3 = 22 and fire the callback, while three
        // rates of 25 do not.
        int averageRate = (int) (sumCodeRate * 1f / countCodeRate);
        if (averageRate < lowSpeedThreshold) {
            ObjectUtils.ifNotEmpty(listener, lowSpeedListener -> lowSpeedListener.onLowSpeed());
        }
        Log.d(LOG_TAG, "calculateData end averageRate = " + averageRate);
        resetData();
    }

    private synchronized void resetData() {
        Log.d(LOG_TAG, "resetData ");
        sumCodeRate = 0;
        countCodeRate = 0;
    }

    private synchronized void startCounting() {
        Log.d(LOG_TAG, "startTimer  mIsCounting = " + counting);
        if (counting) {
            return;
        }

        // Cancelling first leaves timer and timerTask null, so a fresh Timer and TimerTask are
        // made each time. A cancelled Timer, or a TimerTask that was already scheduled, cannot be
        // scheduled again.
        stopCounting();

        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (BitrateMonitor.this) {
                        // A run that begins after stopCounting has dropped or replaced this task
                        // reports nothing.
                        if (timerTask != this) {
                            return;
                        }
                        Log.d(LOG_TAG, "CountDownTimer onFinish");
                        calculateAverage();
                        counting = false;
                    }
                }
            };
        }
        resetData();
        timer.schedule(timerTask, 60 * 1000);
        counting = true;
    }

    private synchronized void stopCounting() {
        Log.d(LOG_TAG, "stopTimer ");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        counting = false;
    }

    public void stopMonitor() {
        Log.d(LOG_TAG, "endMonitor");
        this.monitoring = false;
        this.stopCounting();
        resetData();
    }

    public void startMonitor() {
        lowSpeedThreshold = getThreshold(PushSettings.getInstance().getResolutionPreset());
        this.monitoring = true;
        Log.d(LOG_TAG, "startMonitor  mLowSpeedThreshold = " + BitrateMonitor.lowSpeedThreshold);
    }

    public synchronized void onPushSpeed(final int codeRate) {
        Log.d(LOG_TAG, "onPushSpeed  codeRate = " + codeRate + "  mIsMonitoring = " + monitoring + "  mIsCounting = " + counting);
        if (!monitoring) {
            return;
        }

        if (codeRate <= lowSpeedThreshold) {
            this.startCounting();
            if (counting) {
                addCodeRate(codeRate);
            }
        } else {
            stopCounting();
            resetData();
        }

    }

    private void addCodeRate(int codeRate) {
        sumCodeRate += codeRate;
        countCodeRate++;
        // If either total wraps negative, the window's data is cleared but its timer keeps
        // running.
        if (sumCodeRate < 0 || countCodeRate < 0) {
            resetData();
        }
        Log.d(LOG_TAG, "addToData end mSumCodeRate = " + sumCodeRate + " mCountCodeRate = " + countCodeRate);
    }

    private int getThreshold(VideoResolution videoResolution) {
        switch (videoResolution) {
            case P240:
                return 10;
            case P360:
                return 25;
            case P480:
                return 30;
            default:
                return 25;
        }
    }

    public void release() {
        stopMonitor();

        listener = null;
    }

    public interface LowSpeedListener {
        void onLowSpeed();
    }
}
