/*
 * Static helpers that check a video's proportions and compare its height, scaled to screen width,
 * with the space left for the player.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.AppUtils;

public class VideoLayoutUtils {
    /**
     * Portrait sizes are rejected. Otherwise the ratio is truncated to hundredths and accepted
     * from 1.60 to 2.00; for example, 1920x1080 gives 177 and passes.
     */
    public static boolean isAspectRatioValid(int width, int height) {
        if (width < height) {
            return false;
        }
        int ratio = (int) ((width / (double) height) * 100);
        return ratio <= 200 && ratio >= 160;
    }

    /**
     * 如果播放器高度超过该返回值，需要改为自适应高度
     * @param context
     * @return
     */
    public static int getPlayerHeight(Context context) {
        return getContentHeight(context) - AppUtils.dpToPxApp(138.0F);
    }

    /**
     * 内容页高度
     * @param context
     * @return
     */
    public static int getContentHeight(Context context) {
        return AppUtils.getScreenHeight()
                - AppUtils.getStatusBarHeight(context)
                - AppUtils.getNavigationBarHeight(context);
    }

    /**
     * A zero dimension gives false. For example, 720x1280 on a 1080 px wide screen scales to 1920
     * px high, which is then compared with getPlayerHeight.
     */
    public static boolean isVideoOverflow(Context context, int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {
            return false;
        }
        float videoRatio = (float) AppUtils.getScreenWidth(context) / videoWidth;
        int adjustedHeight = Math.round(videoHeight * videoRatio);
        int baseHeight = getPlayerHeight(context);
        return adjustedHeight > baseHeight;
    }
}
