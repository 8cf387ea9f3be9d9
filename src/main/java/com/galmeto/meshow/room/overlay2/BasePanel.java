/*
 * Gives room panels a shared base: on construction a panel registers itself with RoomGroupManager
 * when getGroupId() returns 1 or with HoriGroupManager when it returns 2, and it keeps a
 * main-looper Handler for posting work. runOnMainThread runs a task inline on the main thread and
 * posts it otherwise, and destroy drops every message still queued on that handler.
 * onScrollProgress turns the scroll range into a boolean for onThresholdChanged. Most other
 * RoomCallbacks hooks get empty or fixed-value defaults; clearRoomId and onRoomSwitched are the
 * exceptions, since they touch app-wide state.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.overlay.HoriGroupManager;

/**
 * Base for room panels: registers with a group manager chosen by getGroupId() and gives no-op
 * defaults for the RoomCallbacks hooks.
 */
public abstract class BasePanel implements RoomCallbacks {

    /**
     * Main-looper handler shared with subclasses; runOnMainThread posts to it, and destroy empties
     * its queue.
     */
    protected Handler mainHandler;
    private boolean active;

    public BasePanel() {
        // This runs before mainHandler is assigned and before any subclass constructor body, so a
        // getGroupId() override must not depend on subclass fields.
        this.registerListener();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * When the caller is already on the main thread, r runs synchronously and its effects are
     * visible before this returns. Otherwise r runs later and is dropped if destroy clears the
     * handler first.
     */
    protected void runOnMainThread(Runnable r) {
        if (AppUtils.isMainThread()) {
            r.run();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    r.run();
                }
            });
        }
    }

    @Override
    public void onScrollProgress(int cur, int max) {
        // The threshold is 70% of fallbackScreenHeight and is compared against max, not cur. With
        // a height of 2000, max 1500 gives true and max 1400 gives false.
        if (max > CommonConfig.fallbackScreenHeight * 0.7) {
            onThresholdChanged(true);
        } else {
            onThresholdChanged(false);
        }
    }

    /**
     * Empty hook that onScrollProgress calls on every progress event, not only when the value
     * flips.
     */
    protected void onThresholdChanged(boolean isClose){

    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void destroy() {
        // A null token removes every callback and message queued on mainHandler, including
        // runOnMainThread tasks that have not run yet.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void clearRoomId() {
        // Any code that reads CommonConfig.openRoomId afterwards sees 0; subclasses that override
        // this call super to keep that reset.
        CommonConfig.openRoomId = 0;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        // Resumes the shared application object on every room switch, but only for overrides that
        // call super.
        KKCommonApplication.getInstance().resume();
    }

    @Override
    public void onKeyboardShow(int height) {

    }

    @Override
    public void onKeyboardHide() {

    }

    @Override
    public boolean handleBackPressed(boolean fromKey) {
        return false;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getPriority() {
        // Every panel has priority 0 unless it overrides this.
        return 0;
    }

    /**
     * 1 registers with RoomGroupManager, 2 with HoriGroupManager, and any other value with
     * neither.
     */
    public void registerListener(){
        if (getGroupId() == 1){
            RoomGroupManager.getInstance().addListener(this);
        }else if (getGroupId() == 2){
            HoriGroupManager.getInstance().addListener(this);
        }else {
            getGroupId();
        }
    }

    public boolean isHoriRoom(){
        return getGroupId() ==2 ;
    }

    /**
     * Default group 1; isHoriRoom and isRoomTypeOne are both derived from this value.
     */
    public int getGroupId(){
        return 1;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRoomTypeOne() {
       return getGroupId() == 1;
    }
}
