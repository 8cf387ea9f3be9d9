/*
 * Shows a user-info popup for a seated user. The user and the kick and mute permissions are stored
 * here, and createGiftPop builds a RoomUserInfoPopup from them. updateUser and setMuteAllowed push
 * later changes into a popup that already exists. When the shown user leaves, onUserLeft dismisses
 * the popup and clears the stored state.
 */
package com.galmeto.meshow.room.multiple;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.RoomUserInfoPopup;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.PanelHost;

/**
 * <p>
 * 麦上用户点击以后
 */

public class SeatUserDialog extends GiftGuidePop {

    // 排麦用户
    private UserInfo queueUser;
    // 是否允许踢人以及禁麦
    private boolean allowKick, allowMute;


    /**
     * Applied when the popup is built and again in updateUser. Setting it alone does not reach a
     * popup that already exists.
     */
    private RoomUserInfoPopup.UserActionListener popupListener;


    public SeatUserDialog(Context context, View rootView, PanelHost giftController, PopupHelper popup, Dialog dialog, long roomId, int entrance, RoomCallback
            roomCallback) {
        super(context, rootView, giftController, popup, dialog, roomId, entrance, roomCallback);
    }

    /**
     * 创建用户信息弹窗
     */
    @Override
    protected BaseArtistListPop createGiftPop() {
        // Reads the fields at build time, so an earlier updateUser call decides what the new popup
        // shows.
        RoomUserInfoPopup roomPopup = new RoomUserInfoPopup(context, popup.getAnchorView(), popup);
        roomPopup.setUserInfo(queueUser, allowKick, allowMute);
        roomPopup.setListener(popupListener);
        return roomPopup;
    }

    public void updateUser(RoomMember user, boolean allowKick, boolean allowMute) {
        this.queueUser = user;
        this.allowKick = allowKick;
        this.allowMute = allowMute;
        if (user != null) {
            // A null user clears the stored fields but leaves the previous pending target in
            // place.
            setPendingTarget(user);
        }
        // roomGiftPop is cast to RoomUserInfoPopup, the type built in createGiftPop; any
        // other type would throw here.
        if (this.roomGiftPop != null) {
            ((RoomUserInfoPopup) this.roomGiftPop).setUserInfo(queueUser, allowKick, allowMute);
            ((RoomUserInfoPopup) this.roomGiftPop).setListener(popupListener);
        }
    }

    public void setMuteAllowed(boolean isAllowed) {
        allowMute = isAllowed;
        // Stores the flag and passes the same value to setMuted on a popup that already exists.
        if (roomGiftPop != null) {
            ((RoomUserInfoPopup) this.roomGiftPop).setMuted(isAllowed);
        }
    }

    public void onUserLeft(long userId) {
        // Other ids are ignored. The permissions reset to false, so a later popup starts without
        // kick or mute.
        if (queueUser != null && queueUser.getUserId() == userId) {
            if (popup != null) {
                popup.dismiss();
            }
            queueUser = null;
            allowKick = false;
            allowMute = false;
        }
    }

    public void setPopupListener(RoomUserInfoPopup.UserActionListener listener) {
        this.popupListener = listener;
    }


    @Override
    public void onTimer(boolean visible, long userId) {
        // Only the visibility reaches the popup, through setFollowVisible. Before a popup exists,
        // the call does nothing.
        if (roomGiftPop != null) {((RoomUserInfoPopup) roomGiftPop).setFollowVisible(visible);}
    }
}
