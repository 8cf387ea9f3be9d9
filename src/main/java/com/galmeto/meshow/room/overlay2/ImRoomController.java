/*
 * Extends the room IM control so that the IM popup opens on a conversation with the actor last
 * given to onNewActor, or with a cleared conversation when no actor is known. showUserIm and
 * showRoomIm both set or clear the conversation target before showing. onPanelShown forgets the
 * actor and clears the conversation, so later shows open cleared until onNewActor runs again.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.StatisticsReporter;

public class ImRoomController extends RoomImControl implements RoomCallbacks.NobleListener, RoomCallbacks.PanelVisibilityListener {
    /**
     * The actor whose conversation the IM opens on; null means the conversation is cleared
     * instead.
     */
    private UserInfo currentRoom;

    public ImRoomController(Context context, View roomContent, PopupActionListener callback) {
        super(context, roomContent, callback);
    }

    @Override
    public void onNewActor(UserInfo userInfo) {
        currentRoom = userInfo;
    }

    @Override
    public void showUserIm(final long userId) {
        // The target always comes from the stored actor, not from userId, which is passed only to
        // super.showUserIm.
        if (currentRoom == null) {
            roomIm.clearConversation();
        } else {
            roomIm.setConversationTarget(currentRoom.getUserId(), currentRoom.getNickName());
        }
        super.showUserIm(userId);
    }

    @Override
    public void onPanelShown() {
        currentRoom = null;
        if (roomIm != null) {
            roomIm.clearConversation();
        }
    }

    @Override
    public void onPanelHidden() {

    }

    /**
     * The conversation target is set before show, so the popup opens on the right conversation.
     * The stats event carries CommonConfig.openRoomId under the roomId key.
     */
    @Override
    public void showRoomIm() {
        ImLogger.debug("dev", "RoomIm show");
        if (currentRoom == null) {
            roomIm.clearConversation();
        } else {
            roomIm.setConversationTarget(currentRoom.getUserId(), currentRoom.getNickName());
        }
        roomIm.show();
        roomIm.showPopup();
        // The listener's primary action runs after the popup is showing and before the stats event
        // is logged.
        callback.onPrimaryAction();
        StatisticsReporter.insertRemark("300", "30017", new String[]{"roomId", "" + CommonConfig.openRoomId});
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
    }
}
