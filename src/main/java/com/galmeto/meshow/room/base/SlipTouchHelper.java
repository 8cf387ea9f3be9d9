/*
 * Touch listener that first lets the SwipeMenuTouchListener base class handle each event; when the
 * base class declines, it tracks the gesture itself and sorts it into a horizontal drag, a
 * vertical drag or a tap. A vertical drag is reported through onScroll and ended through
 * onScrollEnd with the total raw Y distance. A release with no recognised drag is reported as a
 * touch outside at the down point. setEnabled, setIntercept and setSuperTouchDisabled decide which
 * of these paths onTouch takes for later events.
 */
package com.galmeto.meshow.room.base;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.SwipeMenuTouchListener;
import com.galmeto.meshow.room.widget.SlipView;

/**
 * 区分横向和纵向滑动的触摸处理
 */
public class SlipTouchHelper extends SwipeMenuTouchListener{

    private final String TAG = SlipTouchHelper.class.getSimpleName();

    private float downRawX;

    private float downRawY;

    private float moveRawX;

    private float moveRawY;

    /**
     * Set once a move passes the direction threshold, and cleared in the DOWN, UP and CANCEL
     * branches.
     */
    private boolean yMoving;
    private boolean xMoving;

    private SlipTouchHelper.OnSlipTouchListener listener;

    private boolean enabled = true;
    private boolean superTouchDisabled = false;
    private boolean intercept = false;

    public SlipTouchHelper(View view, SlipTouchHelper.OnSlipTouchListener l){
        super(view);
        this.listener =  l;
    }

    //是否拦截事件
    public void setIntercept(boolean intercept){
        this.intercept =  intercept;
    }

    public void setSuperTouchDisabled(boolean disabled){
        this.superTouchDisabled =  disabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        DebugLog.warn(TAG,"touch >> 1");

        // When disabled, each event is reported as a touch outside at its view-local coordinates
        // and is not consumed.
        if (!enabled) {
            listener.onTouchOutside(event.getX(), event.getY());
            DebugLog.warn(TAG,"touch >> 2");

            return false;
        }

        // During a vertical drag the base class no longer sees events, so it cannot take over a
        // gesture already claimed here.
        if (!intercept && !yMoving) {
            DebugLog.warn(TAG,"touch >> 3");

            if (!superTouchDisabled) {
                boolean supertouch = super.onTouch(view, event);
                DebugLog.warn(TAG, "touch >>  supertouch = " + supertouch);
                if (supertouch) {
                    return true;
                }
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xMoving = false;
                yMoving = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                final int disY = (int) (moveRawY - downRawY);
                final int disX = (int) (moveRawX - downRawX);

                // A direction needs more than 50 raw pixels on one axis and more than on the other
                // axis. For example, dx 60 with dy 20 sets xMoving, while dx 40 with dy 30 sets
                // neither flag.
                if (Math.abs(disX) > 50 && Math.abs(disX) > Math.abs(disY)) {
                    xMoving = true;
                }
                if (Math.abs(disY) > 50 && Math.abs(disX) < Math.abs(disY)) {
                    yMoving = true;
                    DebugLog.warn(TAG,"touch >>  getAction yMoving= " +  Math.abs(disY) + " , xMoving=" +  Math.abs(disX) +" yMoving=" +yMoving);

                    // The listener decides whether the vertical drag stays active. Returning false
                    // clears yMoving, so the base class sees events again and a later move can set
                    // the flag once more.
                    if (listener != null)
                        yMoving = listener.onScroll(disY);
                }

                DebugLog.warn(TAG,"touch >>  getAction yMoving= " +  yMoving + " , xMoving=" +  xMoving);

                return true;
            case MotionEvent.ACTION_UP:
                if (yMoving) {
                    if (listener != null)
                        listener.onScrollEnd(moveRawY - downRawY);
                }

                // When no direction was recognised, the release counts as a tap at the raw down
                // position.
                if (!yMoving && !xMoving) {
                    listener.onTouchOutside(downRawX, downRawY);
                }

                xMoving = false;
                yMoving = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (yMoving && listener != null)
                    listener.onScrollEnd(moveRawY - downRawY);
                xMoving = false;
                yMoving = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                DebugLog.verbose("hsw", "ACTION_OUTSIDE           cancel");
                return true;
        }

        DebugLog.warn(TAG,"touch >>  getAction = yMove=" +  moveRawY +" , yDown=" + downRawY);
        DebugLog.warn(TAG,"touch >>  getAction = " +  event.getAction() + " , y=" + yMoving +",x="+ xMoving);

        // UP and CANCEL reach this point after clearing both flags, so they return false.
        return yMoving || xMoving ?  true : false;
    }

    public boolean releaseVelocityTracker() {
        return intercept;
    }

    public interface OnSlipTouchListener extends SlipView.ScrollListener {
        void onTouchOutside(float x, float y);
    }
}
