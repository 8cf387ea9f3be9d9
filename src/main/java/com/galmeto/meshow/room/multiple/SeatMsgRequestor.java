/*
 * Turns seat and room commands into socket message strings and hands them on. Each public method
 * builds one string with SnsMessageBuilder, converting boolean flags to 1 or 0, and passes it to
 * sendMessage. sendMessage logs the string and forwards it to the RoomCallback given at
 * construction. Only that callback is kept, so calls may come in any order and each produces at
 * most one outgoing message.
 */
package com.galmeto.meshow.room.multiple;

import android.text.TextUtils;

import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * <p>
 * 要求服务器做类似操作消息发送类
 */

public class SeatMsgRequestor {
    /**
     * Set once in the constructor. When it is null, sendMessage drops every message without
     * logging, so every send method does nothing.
     */
    RoomCallback sender;

    public SeatMsgRequestor(RoomCallback sender) {
        this.sender = sender;
    }

    public void sendSeatAction(long userId, int sortNo, int isClose) {
        sendMessage(SnsMessageBuilder.buildSortMoveRequest(userId, sortNo, isClose));
    }

    public void sendToggleMode(boolean isPost) {
        // true becomes 1 and false becomes 0, the integer form the builder takes.
        sendMessage(SnsMessageBuilder.buildFreeRequest(isPost ? 1 : 0));
    }

    public void sendResetAll() {
        sendMessage(SnsMessageBuilder.buildMicOnRequest());
    }

    public void sendSeatFlag(int index, boolean isClose) {
        sendMessage(SnsMessageBuilder.buildLockRequest(index, isClose ? 1 : 0));
    }

    public void sendSeatTimed(int index, int userIndex, long seconds) {
        sendMessage(SnsMessageBuilder.buildBanSpeakRequest(index, userIndex, seconds));
    }

    public void sendSeatSwitch(int oldIndex, int newIndex) {
        sendMessage(SnsMessageBuilder.buildCameraRequest(oldIndex, newIndex));
    }

    public void sendSeatPair(int index, int userIndex) {
        sendMessage(SnsMessageBuilder.buildSilenceRequest(index, userIndex));
    }

    public void sendDownSeat(int seatNo) {
        sendMessage(SnsMessageBuilder.buildSortCancelRequest(seatNo));
    }

    public void sendUpSeat(int seatNo) {
        sendMessage(SnsMessageBuilder.buildSortRequest(seatNo));
    }

    public void sendUserUpSeat(long userId, int seatNo) {
        sendMessage(SnsMessageBuilder.buildUserSortRequest(userId, seatNo));
    }

    public void sendUserDownSeat(long userId, int level) {
        sendMessage(SnsMessageBuilder.buildRoomSortRequest(userId, level));
    }

    public void sendUserKick(long userId) {
        sendMessage(SnsMessageBuilder.buildUserMuteRequest(userId));
    }

    public void sendEmoji(long userId, long receiverId, int sortNo, VoicePartyEmojConfigBean.ValueBean emoji) {
        sendMessage(SnsMessageBuilder.buildEmojiConfigRequest(userId, receiverId, sortNo, emoji));
    }

    public void sendCancelUser(long userId) {
        sendMessage(SnsMessageBuilder.buildUserAdminRequest(userId));
    }


    public void sendClearSeats() {
        sendMessage(SnsMessageBuilder.buildLiveCloseRequest());
    }

    /**
     * TextUtils.isEmpty is true for both null and empty strings, so a builder result of either
     * kind produces no log line and no send. This method is package-private, so other classes in
     * this package can push prebuilt strings through the same check.
     */
    void sendMessage(String msg) {
        if (!TextUtils.isEmpty(msg) && sender != null) {
            DebugLog.info("MultipleMsgRequestor", "sendMessage => " + msg);
            sender.sendMessage(msg);
        }
    }
}
