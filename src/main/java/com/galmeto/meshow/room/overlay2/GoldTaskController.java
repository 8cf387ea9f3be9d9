/*
 * Shows a GoldTaskPop through a PopupHelper passed in by the caller, and resumes the pop when the
 * room resumes while the helper is showing. The pop is created on the first show and then reused.
 * Several lifecycle and gift callbacks here, such as onPause, onStop, onRoomLoaded and onTimer,
 * have empty bodies.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.goldtask.GoldTaskPop;

public class GoldTaskController extends BasePanel implements RoomCallbacks.LifecycleListener,RoomCallbacks.GiftListener {
    private final Context context;
    private final PopupHelper popupManager;
    private GoldTaskPop taskView;

    public GoldTaskController(Context context, PopupHelper popupManager) {
        this.context = context;
        this.popupManager = popupManager;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {

    }

    @Override
    public void clearRoomId() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Resumes the pop only when a pop exists and the helper reports that it is showing.
        if (popupManager != null && popupManager.isShowing() && taskView != null) {
            taskView.resume();
        }
    }

    @Override
    public void onRoomResume() {

    }

    @Override
    public void onStop() {

    }

    public void showGoldTask() {
        if (taskView == null) {
            taskView = new GoldTaskPop(context);
        }
        popupManager.show(taskView);
        // Each show replaces the helper's dismiss listener with one that destroys this pop when
        // the popup closes.
        popupManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                taskView.destroy();
            }
        });
        popupManager.showAtAnchor();
    }

    @Override
    public void onTimer(boolean followed, long userId) {

    }
}
