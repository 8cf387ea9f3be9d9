/*
 * Forwards date-room requests to the room presenter taken from the fragment when the sender is
 * built. Each method builds one message string with RoomMessageBuilder or SnsMessageBuilder and
 * passes it straight to send. The class keeps no state besides that controller, so calls may come
 * in any order.
 */
package com.galmeto.meshow.room.dateseat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.date.DateVertFragment;

public class DateMessageSender {
    /**
     * Set once in the constructor from the fragment's getPresenter result; every send goes through
     * it.
     */
    RoomController roomMessenger;

    public DateMessageSender(DateVertFragment dateVertFragment) {
        roomMessenger = dateVertFragment.getPresenter();
    }

    public void sendDateInvite() {
        roomMessenger.send(RoomMessageBuilder.newBaseJson());
    }

    public void sendDateReply() {
        roomMessenger.send(SnsMessageBuilder.buildStartRequest());
    }

    public void sendDateLevel(int loveLevel) {
        roomMessenger.send(SnsMessageBuilder.buildPositionRequest(loveLevel));
    }

    public void sendDateResult() {
        roomMessenger.send(RoomMessageBuilder.buildRoomInfoRequest());
    }

    public void requestUserProfile(long userId) {
        roomMessenger.send(SnsMessageBuilder.buildUserCheckRequest(userId));
    }

    public void sendDateOption(int position) {
        roomMessenger.send(SnsMessageBuilder.buildAudioStateRequest(position));
    }

    public void sendSelfInfo() {
        // The id sent is always the current user's id from CommonSetting, not one supplied by the
        // caller.
        roomMessenger.send(SnsMessageBuilder.buildUserKickRequest(CommonSetting.getInstance().getCurrentUserId()));
    }

    public void sendDateStatus(int userId) {
        String message = SnsMessageBuilder.buildPositionRejectRequest(userId);
        roomMessenger.send(message);
    }

    public void sendDateCode(int userId) {
        String message = SnsMessageBuilder.buildPositionAcceptRequest(userId);
        roomMessenger.send(message);
    }

    public void sendDateTarget(long userId) {
        String message = SnsMessageBuilder.buildUserTagRequest(userId);
        roomMessenger.send(message);
    }

    /**
     * time is passed first and userId second, in the order buildPositionAmountRequest takes them.
     */
    public void sendDateDetail(int time, long userId) {
        String message = SnsMessageBuilder.buildPositionAmountRequest(time, userId);
        roomMessenger.send(message);
    }
}
