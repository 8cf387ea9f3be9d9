/*
 * Records playback metrics from a media player's info callbacks into fields inherited from
 * BaseEngineInterceptor: first-picture time, pull IP, data source, DNS and connect values, an
 * accumulated size, and stall records. One shared instance is created on the first getInstance
 * call, and onIjkInfo records nothing while analytics is off. The timestamp set when rendering
 * starts (case 3) anchors every stall record that case 702 appends, and a stall start is timed
 * only after rendering has begun. clear() runs the base reset and then zeroes the stall timestamp.
 */
package com.galmeto.analytics.inject;

import com.galmeto.analytics.AnalyticsConfig;
import com.galmeto.analytics.utils.Log;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

/**
 * 监听拉流引擎数据
 */
public class PullEngineInterceptor extends BaseEngineInterceptor {
    private static final String TAG = "Analytics" + PullEngineInterceptor.class.getSimpleName();
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static PullEngineInterceptor instance = null;
    /**
     * Zero means no stall is being timed, and case 702 records a stall only when this is positive.
     */
    private long mBufferingTime; //出现blocked时间

    private PullEngineInterceptor() {
    }

    public static PullEngineInterceptor getInstance() {
        if (instance == null) {
            synchronized (PullEngineInterceptor.class) {
                if (instance == null)
                    instance = new PullEngineInterceptor();
            }
        }
        return instance;
    }

    @Override
    public void clear() {
        super.clear();
        // Zeroing the stamp here stops a 702 event that arrives after a reset from recording a
        // stall against old timestamps.
        mBufferingTime = 0;
    }

    public void onCompletion(KkIMediaPlayer mp) {
        Log.i(TAG, "onCompletion");
    }

    public void onError(KkIMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "Error: " + what + "," + extra);
    }

    public void onIjkInfo(KkIMediaPlayer mp, int what, int extra) {

        if (!AnalyticsConfig.isAnalyticOn())
            return;

        switch (what) {
            case 10003:
                // Fills the first-view time and CDN IP only once, then execution falls through
                // into case 3 until rendering has started.
                if (mFirstView == 0) {
                    mFirstView = mp.getFirstPicTime();
                    mCdnIp = mp.getPullIp();
                    Log.d(TAG, "mFirstView->" + mFirstView + "mPullIp->" + mCdnIp);
                }
                Log.d(TAG, "mTotalSize->" + mTotalSize);
                // The extra of each 10003 event is added to the running total, so extras of 500
                // and then 700 give 1200.
                mTotalSize = mTotalSize + extra;
                // Once the first frame is ready the case ends here; before that it runs on into
                // case 3, which sets the flag, so later 10003 events only add size.
                if (isFirstFrameReady)
                    break;
                // falls through to the render start handling
            case 3:
                // Case 3 overwrites mFirstView and mCdnIp even if a 10003 event set them. It also
                // zeroes the stall stamp, so a stall begun before rendering is never recorded.
                isFirstFrameReady = true;// 第一眼 可以绘图
                mBufferingTime = 0;
                mRenderStartTime = System.currentTimeMillis();
                mFirstView = mp.getFirstPicTime();
                mCdnIp = mp.getPullIp();
                mUrl = mp.getDataSource();
                mStartTime = System.currentTimeMillis();
                break;
            case 706:
                mDns = extra;
                break;
            case 707:
                mConnect = extra;
                break;
            case 701:
                // buffering start
                if (isFirstFrameReady)
                    mBufferingTime = System.currentTimeMillis();
                else
                    mBufferingTime = 0;
                break;
            case 702:
                // buffering end
                if (mBufferingTime > 0) {
                    long current = System.currentTimeMillis();
                    // Each stall appends two ints: whole seconds since rendering started, then the
                    // stall length in milliseconds. For example, rendering at 10000 ms, stall
                    // start at 25000 and end at 27500 gives 17, from 17500 / 1000 with integer
                    // division, and then 2500.
                    mBreaks.add((int) ((current - mRenderStartTime) / 1000));//blocked before time
                    mBreaks.add((int) (current - mBufferingTime));//blocked duration
                    Log.d(TAG, "time->" + (int) ((current - mRenderStartTime) / 1000));
                    Log.d(TAG, "duration->" + (int) (current - mBufferingTime));
                }
                break;
            default:
                break;
        }
    }

}
