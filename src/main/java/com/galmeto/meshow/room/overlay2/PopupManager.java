/*
 * Shows the star rank popup for the loaded room at a fixed anchor view. onRoomLoaded stores the
 * room, and showPopup builds the StarRankPopup once, points it at that room and opens it in a new
 * PopupHelper after closing any earlier one. The caller's PopupCallback hears onShow from the
 * popup and onClose when the window is dismissed. destroy drops the popup so the next showPopup
 * rebuilds it.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.StarRankPopup;

public class PopupManager extends BasePanel {
    private PopupHelper popupWindow;
    private StarRankPopup popup;
    private Context context;
    private boolean enabled = true;
    /**
     * Set only by the four-argument constructor as the inverse of enabled, and read once, when the
     * popup is first built.
     */
    private boolean suppressAnchor = false;
    private PopupCallback callback;
    private RoomInfo3 popupRoomInfo;
    private View anchorView;

    public PopupManager(View anchorView, Context mContext, PopupCallback callback) {
        this(anchorView, mContext, callback, true);
    }

    @Override
    public void destroy() {
        dismiss();
        if (popup != null) {
            popup.resetView();
            popup = null;
        }
    }

    /**
     * Changes only this flag; suppressAnchor keeps the value the constructor gave it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void showPopup() {
        RoomInfo3 roomInfo = popupRoomInfo;
        // Nothing is shown until onRoomLoaded has supplied a room.
        if (roomInfo == null) {
            return;
        }
        // The popup is reused across calls and rooms; updateRoom below points it at the current
        // room id each time.
        if (popup == null) {
            popup = new StarRankPopup(context, roomInfo, suppressAnchor);
            popup.setListener(new PopupCallback() {
                @Override
                public void onShow() {
                    callback.onShow();
                }

                @Override
                public void onClose() {
                    // Reads the popupWindow field at close time, so it dismisses the window opened
                    // by the latest showPopup.
                    popupWindow.dismiss();
                }
            });
        }
        popup.updateRoom(roomInfo.getRoomId());
        // Closes any window left from an earlier call before a new helper replaces the reference.
        dismiss();
        popupWindow = new PopupHelper(anchorView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        popupWindow.show(popup);
        popupWindow.getPopupWindow().setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.showAtAnchor();
    }

    @Override
    public void clearRoomId() {
        // Releases the popup but keeps the instance, unlike destroy, so a later showPopup reuses
        // it.
        super.clearRoomId();
        if (popup != null) {
            popup.release();
        }
    }

    public PopupManager(View anchor, Context mContext, PopupCallback callback, boolean enabled) {
        this.anchorView = anchor;
        this.context = mContext;
        this.callback = callback;
        // Passing enabled false builds the popup with suppressAnchor true, for example new
        // PopupManager(anchor, ctx, cb, false).
        this.suppressAnchor = !enabled;
        setEnabled(enabled);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        this.popupRoomInfo = roomInfo;
        if (!enabled) {
        }
    }

    public void onHide() {

    }

    public void onShow() {
    }

    /** Closes the star rank popup if it is open. */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
