/*
 * Sizes a fixed-height bar by an audio duration and ignores the layout's measure specs. onMeasure
 * always reports a 38 dp height and the width from the last setAudioDuration() call, which stays 0
 * until that call is made.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.DebugLog;

public class AudioLengthView extends RelativeLayout {
    private static final String TAG = AudioLengthView.class.getSimpleName();

    /**
     * These are static, so the first instance's metrics and minimum width are shared by every
     * later instance. They fall back to the display metrics when the config values are not
     * positive.
     */
    private static int screenWidth = CommonConfig.minScreenHeight;
    private static float density = CommonConfig.density;
    private int maxWidth;

    private static int minWidth;
    private static int viewHeight = (int) (38 * density);
    private int viewWidth;

    public AudioLengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DebugLog.info(TAG, "AudioLengthView init");
        if (screenWidth <= 0 || density <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            density = dm.density;
        }

        if (minWidth <= 0) {
            // The minimum is 16.25% of the width value, e.g. 175 px for 1080.
            minWidth = (int) (0.1625 * screenWidth);
        }
        if (maxWidth <= 0) {
            maxWidth = (int) (screenWidth - 86 * density);
        }
        if (viewHeight <= 0) {
            viewHeight = (int) (38 * density);
        }
        DebugLog.info(TAG, "MIN_WIDTH = " + minWidth + "  MAX_WIDTH = " + maxWidth);
    }

    private int calculateViewWidth(long audioDuration) {
        DebugLog.warn(TAG, "calculateViewWidth:" + audioDuration);
        int result = maxWidth;
        //在0-10s之间，宽度从最小长度线性增加最大与最小长度之差的60%，10-120s之间，线性变化到最大长度，120s及以上为最大长度。
        int maxWidth60 = (maxWidth - minWidth) * 60 / 100;
        if (audioDuration < 10) {
            result = minWidth + (int) (maxWidth60 * audioDuration / 10);
        } else if (audioDuration < 120) {
            result = (int) (minWidth + maxWidth60 + (maxWidth - maxWidth60 - minWidth) * (audioDuration - 10) / 110);
        }
        return result;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setAudioDuration(long audioDuration) {
        DebugLog.info(TAG, "setAudioDuration:" + audioDuration + "/" + 120);
        DebugLog.info(TAG, "len between:" + minWidth + "->" + maxWidth);
        viewWidth = calculateViewWidth(audioDuration);
        DebugLog.info(TAG, "viewWidth = " + viewWidth);
    }

    /**
     * This only affects widths computed by later setAudioDuration() calls.
     */
    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }
}
