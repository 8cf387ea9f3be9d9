/*
 * Base for room info managers that own one FkPanel: the constructor builds it with createPanel and
 * binds it, and onRoomLoaded stores the room and posts it to the panel. Follow, audience-count and
 * room-info changes to the panel are posted to the main thread.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.UI.vert.mgr.view.FkPanel;

public abstract class RoomPanelBase<T extends FkPanel> extends BasePanel implements RoomCallbacks.GiftListener {
    protected Context context;
    T panel;
    protected RoomInfo3 roomInfo;

    public RoomPanelBase(View parent, PopupLifecycle popupLifecycle, Context mContext) {
        this.context = mContext;
        // createPanel runs here, before the subclass's constructor body and field initializers, so
        // an implementation must not rely on its own initialized fields.
        panel = createPanel();
        panel.bind(context, parent, popupLifecycle);
    }

    protected abstract T createPanel();

    @Override
    public void onRoomResume() {
        // On resume the room id is cleared and AppUtils.openLogin is called with the stored
        // context.
        clearRoomId();
        AppUtils.openLogin(context);
    }

    public void showFollowPanel() {
        runOnMainThread(() -> {
            panel.showFollow();
        });
    }

    @Override
    public void onTimer(boolean visible, long roomId) {
        // Reads roomInfo without a null check, so onRoomLoaded must have run first; visible true
        // hides the follow panel.
        if (roomInfo.getRoomId() == roomId) {
            if (visible) {
                hideFollowPanel();
            }
            else {
                showFollowPanel();
            }
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        this.roomInfo = roomInfo;
        applyRoomInfo(roomInfo);
    }

    public void applyRoomInfo(RoomInfo3 roomInfo) {
        runOnMainThread(() -> {
            panel.setRoomInfo(roomInfo);
        });
    }

    @Override
    public void onStop() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void updateAudienceCount(int count) {
        runOnMainThread(() -> {
            if (this.roomInfo != null) {
                // Changes only the stored RoomInfo3; the panel's count is set through
                // setAudienceCount.
                this.roomInfo.setAudienceCount(count);
            }
        });
    }

    public void hideFollowPanel() {
        runOnMainThread(() -> {
            panel.hideFollow();
        });
    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        // Edits the given room in place, clearing its notice and setting level 1, then zeroes the
        // count; this.roomInfo is not replaced here.
        room.setNotice("");
        room.setLevel(1);
        applyRoomInfo(room);
        setAudienceCount(0);
    }

    public void setAudienceCount(int i) {
        runOnMainThread(() -> panel.setAudienceCount(i));
    }
}
