/*
 * Host-side variant of the multi-seat video manager that holds no engine: camera, role, audio and
 * camera-switch requests are forwarded to the HostCallback, and only when the listener implements
 * it. When SeatRoleFlags.hasBit4 holds for the seat type, the constructor fills eight seats with
 * this user in the first. On room load the UI mode is chosen from the seat type, and seat lists
 * are ignored.
 */
package com.galmeto.meshow.room.multiple;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class MultipleVideoHostManager extends MultipleVideoManager {

    /**
     * Extra callbacks a host listener provides; the overrides below call them where the audience
     * manager calls its engine.
     */
    public interface HostCallback extends ManagerCallback {
        void onAudioChanged(boolean flag);
        void onCameraOff();
        void setAnchor();
        void setAudience();
        void onSwitchCamera();
    }

    public MultipleVideoHostManager(Context context, int seatType, View engineContainer, PopupHelper popupHelper, @NonNull HostCallback listener) {
        super(context, seatType, engineContainer, popupHelper, listener);

        if (SeatRoleFlags.hasBit4(seatType)) {
            SeatQueueManager seatMgr = getSeatManager();
            // Eight seats: index 0 built from CommonSetting values for the current user, the other
            // seven left as fresh UserProfile objects, handed to setSeats before any server list
            // arrives.
            List seats = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                UserInfo seat = new UserProfile();
                if (i == 0) {
                    seat.setHometown(CommonSetting.getInstance().getUserNickname());
                    seat.setUserId(CommonSetting.getInstance().getCurrentUserId());
                    seat.setVersion(CommonSetting.getInstance().getUserRichLevel());
                    seat.setNobleLevel(CommonSetting.getInstance().getVipLevel());
                    seat.setCharmLevel(CommonSetting.getInstance().getUserLevel());
                    seat.setSignature(CommonSetting.getInstance().getSignatureAlt());
                    seat.setSeatIndex(CommonSetting.getInstance().getStatus());

                }
                seats.add(seat);
            }

            seatMgr.setSeats(seats); // 主播模式下主播本人默认在麦上
        }
    }

    @Override
    protected void onOffCamera() {
        runIfHostCallback(() -> ((HostCallback) listener).onCameraOff());
    }

    @Override
    protected void setAnchorMode() {
        runIfHostCallback(() -> ((HostCallback) listener).setAnchor());
    }

    @Override
    protected void setAudienceMode() {
        runIfHostCallback(() -> ((HostCallback) listener).setAudience());
    }

    @Override
    protected void onGotSeatList(List<UserProfile> seats) {

    }

    @Override
    protected void switchCamera() {
        runIfHostCallback(() -> ((HostCallback) listener).onSwitchCamera());
    }

    public boolean isMyAudioOpen() {
        // Returns the isPlainUser() value of this user's seat, or false when the user holds no
        // seat.
        SeatQueueManager mgr = getSeatManager();
        UserProfile seat = mgr.getSeatByUser(CommonSetting.getInstance().getCurrentUserId());
        if (null != seat) {
            return seat.isPlainUser();
        }
        return false;
    }

    /**
     * Sends reset-all and then the configured seat message, in that order.
     */
    public void resetSeats() {
        SeatMsgRequestor roomStateMgr = getRoomStateManager();
        roomStateMgr.sendResetAll();
        roomStateMgr.sendMessage(ConfigManager.getInstance().getConfig().getSeatMessage());
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        super.onRoomLoaded(room);
        if (null != room) {
            MultipleRoomUiControl engineMgr = getEngineManager();
            if (SeatRoleFlags.isType5(seatType)) {
                engineMgr.setMode(1);
            } else if (SeatRoleFlags.isType6(seatType)) {
                engineMgr.setMode(2);
            } else if (SeatRoleFlags.isType7(seatType)) {
                engineMgr.setMode(3);
            }
        }
    }

    @Override
    public void onOffAudio(boolean flag) {
        runIfHostCallback(() -> ((HostCallback) listener).onAudioChanged(flag));
    }

    /**
     * Passes the seat's fansCount2 as the position to onSeatAudioChanged, which sends the seat
     * pair message and then calls onOffAudio with the opposite of flag; nothing happens when the
     * user holds no seat.
     */
    public void toggleMySeatAudio(boolean flag) {
        UserProfile seat = getSeatManager().getSeatByUser(CommonSetting.getInstance().getCurrentUserId());
        if (null != seat) {
            onSeatAudioChanged(seat.fansCount2, flag);
        }
    }

    // Runs the task only when the callback is a host callback
    private void runIfHostCallback(Runnable task) {
        // The instanceof test is false for null, so the HostCallback casts in the lambdas cannot
        // throw.
        if (null != listener && listener instanceof HostCallback) {
            task.run();
        }
    }
}
