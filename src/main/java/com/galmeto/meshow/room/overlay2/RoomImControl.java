/*
 * Wraps an ImKeyboardPopup for private chat inside the room. showRoomIm opens it with its popup
 * and showUserIm opens a one-to-one conversation; both then call onPrimaryAction on the
 * PopupActionListener. When the popup reports it is no longer on top, onSecondaryAction is called
 * instead. Room load sets the conversation target to the room's user, keyboard changes are passed
 * on only while the popup is showing, and activity results are forwarded to it.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.bangim.chat.adapter.TopChangeListener;
import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.im.ImKeyboardPopup;

public class RoomImControl extends BasePanel {

    protected ImKeyboardPopup roomIm;
    Context context;
    View rootView;
    PopupActionListener callback;

    public RoomImControl(Context context, View rootView, PopupActionListener callback) {
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        if (roomIm == null) {
            roomIm = new ImKeyboardPopup(this.context, rootView);
            ImKeyboardPopup.ImInputOptions chatOptions = roomIm.getChatOptions();
            chatOptions.setDismissOnTouch(false);
            chatOptions.setFocusable(true);
            ImKeyboardPopup.ImPopupOptions options = roomIm.getOptions();
            options.setActive(false);
            options.setSilent(false);
            // Only leaving the top position triggers the callback; a report of isTop true is
            // ignored.
            roomIm.setDismissCallback(new TopChangeListener() {
                @Override
                public void onTopChanged(boolean isTop) {
                    ImLogger.debug("hsw", "RoomIm close");
                    if (isTop) {
                        return;
                    }
                    RoomImControl.this.callback.onSecondaryAction();
                }
            });
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 room) {
        super.onRoomSwitched(room);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // Sets the popup's conversation target to the loaded room's user and nickname.
        roomIm.setConversationTarget(room.getUserId(), room.getNickName());
    }

    @Override
    public void onKeyboardShow(int kh) {
        super.onKeyboardShow(kh);
        // Keyboard height reaches the popup only while it is showing.
        if (roomIm.isShowing()) {
            roomIm.onKeyboardChanged(true, kh);
        }
    }

    @Override
    public void destroy() {
        if (roomIm != null) {
            roomIm.dismissInner();
        }
    }

    public void showUserIm(long uid) {
        ImLogger.debug("hsw", "RoomIm show uid=" + uid);
        roomIm.show();
        roomIm.openC2cConversation(uid);
        callback.onPrimaryAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        roomIm.onActivityResult(requestCode, resultCode, data);
    }

    public void showRoomIm() {
        ImLogger.debug("hsw", "RoomIm show");
        roomIm.show();
        roomIm.showPopup();
        callback.onPrimaryAction();
        // Records the opening together with CommonConfig.openRoomId.
        StatisticsReporter.insertRemark(
                "300",
                "30017",
                new String[]{
                        "roomId",
                        CommonConfig.openRoomId + ""
                });
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        if (roomIm.isShowing()) {
            roomIm.onKeyboardChanged(false, 0);
        }
    }
}
