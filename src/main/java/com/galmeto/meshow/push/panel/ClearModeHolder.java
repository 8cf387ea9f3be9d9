/*
 * Runs a clear-mode overlay. The exit button calls onExit. Touches on the can_clear view are
 * consumed and reported only while a scroll is under way. scrollToStart moves that view aside and
 * reports onReset. showClearView, which also runs whenever a room loads, brings the view back
 * unless the callback reports it is busy.
 */
package com.galmeto.meshow.push.panel;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ClearModeHolder extends BasePanel {
    private final View canClearView;
    private final View exitButton;
    private final ClearModeCallback callback;
    /**
     * True from onScrollStart until onScrollEnd, and read by the touch listener.
     */
    private boolean clearing;

    public ClearModeHolder(View overlayView, ClearModeCallback callback) {
        canClearView = overlayView.findViewById(R.id.can_clear);
        exitButton = overlayView.findViewById(R.id.btn_exit_in_clear);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                callback.onExit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.callback = callback;

        canClearView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside a scroll the touch is not consumed, so other views still receive it.
                if (clearing) {
                    ClearModeHolder.this.callback.onTouchClear();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onScrollStart(int axis) {
        super.onScrollStart(axis);
        clearing = true;
    }

    public void scrollToStart() {
        // Scrolls the content horizontally by CommonConfig.minScreenHeight, with no vertical
        // offset.
        canClearView.scrollTo(CommonConfig.minScreenHeight, 0);
        callback.onReset();
    }

    public void showClearView() {
        // While busy, the exit button and the clear view keep their current visibility and
        // onClearShown is not called.
        if (callback != null && callback.isBusy()) {
            return;
        }

        exitButton.setVisibility(View.GONE);
        canClearView.setVisibility(View.VISIBLE);
        canClearView.scrollTo(0, 0);
        callback.onClearShown();
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        clearing = false;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        showClearView();
    }

    @Override
    public void destroy() {
    }
}
