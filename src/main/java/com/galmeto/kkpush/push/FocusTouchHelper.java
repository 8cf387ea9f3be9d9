/*
 * Turns touches on a view into focus and zoom callbacks. The constructor installs the touch
 * listener on the view. A press reports onTouchDown, a two-finger move reports zoom ratios against
 * a base finger spread, and a release near the press point reports a tap focus. release clears
 * only the listener and view fields, so later touches still reach the touch listener but call
 * nothing.
 */
package com.galmeto.kkpush.push;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

public class FocusTouchHelper {

    private View view;

    private FocusListener focusListener;

    public FocusTouchHelper(View view) {
        this.view = view;
        this.view.setOnTouchListener(touchListener);
    }

    public void setFocusListener(FocusListener listener) {
        focusListener = listener;
    }

    /**
     * Finger spread at the last reported zoom; it is 0 until the first report of a gesture.
     */
    private float zoomDistance = 0;

    View.OnTouchListener touchListener = new View.OnTouchListener() {

        int upX;
        int upY;

        int downX;
        int downY;

        float baseDistance = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 获取触摸坐标
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // getAction is compared unmasked, so second-pointer down and up events match none of
            // these branches.
            if (event.getAction() == MotionEvent.ACTION_DOWN)// 判断按下与抬起
            {
                baseDistance = 0;
                zoomDistance = 0;

                downX = x;
                downY = y;
                if (focusListener != null) {
                    focusListener.onTouchDown(event);
                    DebugLog.info("RoomMobileLiveFocusing", "settingFocus");
                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getPointerCount() == 2) {
                    //计算两个手指间距
                    float dc = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
                    // The first two-finger move sets the base. A zoom is reported only once the
                    // spread differs from the base by 10 px: base 200 and spread 215 give 1.075.
                    if (baseDistance == 0) {
                        baseDistance = dc;
                    } else if ((dc - baseDistance >= 10.0f) || (dc - baseDistance <= -10.0f)) { // 每移动10个像素放缩一下
                        float cameraZoom = dc / baseDistance;

                        /* 缩放方向与上次间距变化相反时，以当前间距为新基准 */
                        if (zoomDistance > 0) {
                            // If the fingers reverse, the current spread becomes the base and 1.0
                            // is reported. With base 200, last report at 250 and now 240, the
                            // result is 1.0 instead of 1.2.
                            if (dc < zoomDistance && cameraZoom > 1) {
                                baseDistance = dc;
                                cameraZoom = dc / baseDistance;
                            } else if (dc > zoomDistance && cameraZoom < 1) {
                                baseDistance = dc;
                                cameraZoom = dc / baseDistance;
                            }
                        }

                        if (focusListener != null) {
                            focusListener.onZoomChanged(cameraZoom);
                        }
                        zoomDistance = dc;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upX = x;
                upY = y;
                double dx = upX - downX;
                double dy = upY - downY;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // Movement under 40 px counts as a tap, focused at the press point rather than the
                // release point.
                if (distance < 40) {
                    // 设置点击聚焦
                    if (focusListener != null) {
                        focusListener.onFocusPoint((float) downX, (float) downY);
                    }
                }

            }
            return true;
        }
    };

    public void release() {
        focusListener = null;

        view = null;
    }

    public interface FocusListener {
        void onFocusPoint(float x, float y);

        void onTouchDown(MotionEvent event);

        void onZoomChanged(float zoom);
    }
}
