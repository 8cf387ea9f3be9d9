/*
 * Positions the camera-setting popup as a 175dp-wide panel at an x offset of 14dp. Its y offset
 * puts its bottom edge 99dp above the fallback screen height.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;

public class BottomPopLayout extends CameraSettingPop {
    public BottomPopLayout(Context context, boolean isPortrait, CameraSettingListener listener) {
        super(context, isPortrait, listener);
    }


    @Override
    public int getXOffset() {
        return AppUtils.dpToPxApp(14);
    }

    /**
     * 定义位置
     *
     * @return y坐标
     */
    @Override
    public int getYOffset() {
        // Example: with a fallback height of 1920px, a popup height of 600px and 99dp equal to
        // 297px at density 3, y is 1920 - 600 - 297 = 1023.
        return CommonConfig.fallbackScreenHeight - getHeight() - AppUtils.dpToPxApp(99);
    }

    @Override
    public int getWidth() {
        return AppUtils.dpToPxApp(175);
    }
}
