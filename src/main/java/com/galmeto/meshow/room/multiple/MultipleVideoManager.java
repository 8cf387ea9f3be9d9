/*
 * Shared base for multi-seat video rooms: it builds a SeatQueueManager, a MultipleRoomUiControl
 * and a SeatMsgRequestor and wires them together, so UI actions become seat messages and seat
 * changes reach both the UI and this manager. Subclasses supply the engine-facing actions (role,
 * camera, camera switch, audio) through abstract methods. The seat listener calls setAnchorMode or
 * setAudienceMode when this user's seat is updated or removed, and view work runs through
 * runOnMainThread.
 */
package com.galmeto.meshow.room.multiple;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public abstract class MultipleVideoManager extends BasePanel
        implements RoomCallbacks.RoomListener, RoomCallbacks.GiftListener {

    /**
     * Its methods read roomStateManager when they are invoked, not when the listener is built, so
     * they see the requestor assigned later in the constructor.
     */
    protected MultipleRoomUiControl.Listener uiListener;

    protected ManagerCallback listener; // 上级管理器回调

    protected SeatQueueManager seatManager; // 麦序管理器

    protected SeatMsgRequestor roomStateManager; // 麦序请求发送管理器

    protected MultipleRoomUiControl engineManager; // widget 显示管理器

    protected int seatType;

    protected Context context;

    public MultipleVideoManager(Context context, int seatType, View engineContainer, PopupHelper popupHelper, @NonNull ManagerCallback listener) {
        Handler handler = new Handler();

        uiListener = new MultipleRoomUiControl.Listener() {
            @Override
            public void onDisconnect(int position, long targetUserId) {
                roomStateManager.sendDownSeat(position);
            }

            @Override
            public void onRequestSeat(int position, long targetUserId) {
                roomStateManager.sendUpSeat(position);
            }

            @Override
            public void onFlipCamera() {
                switchCamera();
            }

            @Override
            public void onCameraToggled(int position, boolean audioOpen) {
                // audioOpen true sends seat switch value 1 and false sends 0; the subclass
                // onOffCamera runs afterwards either way.
                if (audioOpen) {
                    roomStateManager.sendSeatSwitch(position, 1);
                } else {
                    roomStateManager.sendSeatSwitch(position, 0);
                }
                onOffCamera();
            }

            @Override
            public void onSeatLockChanged(int position, boolean flagOpen) {
                roomStateManager.sendSeatFlag(position,flagOpen);
            }

            @Override
            public void onMuteChanged(int position, boolean audioOpen) {
                onSeatAudioChanged(position, audioOpen);
            }

            @Override
            public void onUserSelected(long userId) {
                MultipleVideoManager.this.listener.onUserSelected(userId);
            }

            @Override
            public void onMicRequest(boolean isOn) {
                if (isOn) {
                    roomStateManager.sendCancelUser(CommonSetting.getInstance().getCurrentUserId());
                } else {
                    roomStateManager.sendClearSeats();
                }
            }

            @Override
            public void onTouch(MotionEvent event) {
                if (null != MultipleVideoManager.this.listener) {
                    MultipleVideoManager.this.listener.onTouchEvent(event);
                }
            }

            @Override
            public void onBeautyChanged(int uid, int volume) {
                setUserVolume(uid, volume);
            }

            @Override
            public void onFilterSelected(String channelId, int uid) {
                onJoinChannel(channelId, uid);
            }

            @Override
            public void onSeatAction(RoomMember member, boolean service, boolean add) {
                if (null != MultipleVideoManager.this.listener) {
                    MultipleVideoManager.this.listener.onRoomMemberChanged(member, service, add);
                }
            }

            @Override
            public void onResourceSelected(DownloadResource resource) {
                setStreamUrl(resource);
            }
        };

        this.context = context;
        this.listener = listener;
        this.seatType = seatType;

        // The UI control is registered as a seat and queue listener before this manager's own seat
        // listener below.
        seatManager = new SeatQueueManager(this);

        engineManager = createEngineManager(context, seatType, engineContainer, popupHelper);
        engineManager.setListener(uiListener);

        seatManager.addSeatListener(engineManager);
        seatManager.addQueueListener(engineManager);

        // getRoomCallback() is read once, at construction, for the requestor.
        roomStateManager = new SeatMsgRequestor(this.listener.getRoomCallback());

        // 麦序列表变化
        seatManager.addSeatListener(new SeatQueueManager.SeatListener() {
            @Override
            public void onSeatsChanged(List<UserProfile> seats) {
                MultipleVideoManager.this.onGotSeatList(seats);
            }

            @Override
            public void onSeatUpdated(List<UserProfile> seats, int seatPosition, UserProfile seat) {
                // 麦序更新
                if (null != seat && seat.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
                    // 进入主播模式
                    setAnchorMode();
                }
            }

            @Override
            public void onSeatChanged(UserProfile seat) {
                // Any non-null changed seat, not only this user's, sets local audio from its
                // isPlainUser() value.
                if (seat != null) {
                    boolean audioOpen = seat.isPlainUser();
                    onOffAudio(audioOpen);
                }
            }

            @Override
            public void onSeatInserted(List<UserProfile> seats, int seatPosition, UserProfile seat) {

            }

            @Override
            public void onSeatRemoved(int seatPosition, UserProfile seat) {
                // For this user the role drops to audience before the surface is removed; for any
                // other user only the surface is removed.
                if (null != seat) {
                    if (seat.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
                        // 进入观众模式
                        setAudienceMode();
                    }
                    onUserLeft(seat.getUserId());
                }
            }
        });
    }

    public int getSeatCount() {
        // The seat count comes from the listener's getMode(), not from the seat list.
        return listener.getMode();
    }

    public boolean isSeatsLoaded() {
        return seatManager.isFreeMode();
    }

    /**
     * 取得UI管理器
     */
    protected MultipleRoomUiControl createEngineManager(Context context, int seatType, View engineContainer, PopupHelper popupHelper) {
        // Runs inside the base constructor, before any subclass field initializer, so an override
        // cannot rely on its own fields; the UI control receives this manager as its owner.
        return new MultipleRoomUiControl(context, seatType, this, engineContainer, popupHelper);
    }

    @Override
    public void clearRoomId() {
        DebugLog.info("MultipleVideoManager", "onExitRoom");
        // Seat listeners are cleared before syncMySeat sends any down-seat message.
        if (null != seatManager) {
            seatManager.clearListeners();
        }
        syncMySeat();
    }

    // Leaves my seat when I am still on one
    private void syncMySeat() {
        if (seatManager.isSelfOnSeat()) {
            // The seat number comes from getSeatNoOfUser here, while onRoomChange in the audience
            // manager uses the seat's fansCount2.
            roomStateManager.sendDownSeat(seatManager.getSeatNoOfUser(CommonSetting.getInstance().getCurrentUserId()));
        }
    }

    protected abstract void setAnchorMode();

    protected abstract void setAudienceMode();

    public void onUserLeft(long uid) {
        // Surface removal is posted to the main thread, like the other view updates in this class.
        runOnMainThread(()->{
            engineManager.removeSurface(uid);
        });
    }

    @Override
    public void onLiveEnd() {
        seatManager.removeOfflineSeats();
        engineManager.refreshMicIdle();
        DebugLog.info("MultipleVideoManager", "offline");
    }

    @Override
    public void onLiveStart() {
        DebugLog.info("MultipleVideoManager", "online");
        roomStateManager.sendResetAll();
    }

    public boolean isAnchorMode() {
        // Answers from the listener, not from seat state or any engine role.
        return listener.isCallbackReady();
    }

    public SeatQueueManager getSeatManager() {
        return seatManager;
    }

    public SeatMsgRequestor getRoomStateManager() {
        return roomStateManager;
    }

    public MultipleRoomUiControl getEngineManager() {
        return engineManager;
    }

    protected abstract void onGotSeatList(List<UserProfile> seats);

    /**
     * Example: position 3 with selected true sends sendSeatPair(3, 1) and then calls
     * onOffAudio(false); selected false sends value 0 and calls onOffAudio(true).
     */
    protected void onSeatAudioChanged(int position, boolean selected) {
        if (selected) {
            roomStateManager.sendSeatPair(position, 1);
            onOffAudio(false);
        } else {
            roomStateManager.sendSeatPair(position, 0);
            onOffAudio(true);
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHide() {

    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        if (room != null) {
            DebugLog.info("MultipleVideoManager", "room id = " + room.getRoomId());
        }
    }

    public void setUserView(long uid, SurfaceView surfaceV) {
        runOnMainThread(()->{
            engineManager.addSurfaceView(uid, surfaceV);
        });
    }

    public void onAudioVolume(final IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, final int totalVolume) {
        // The seat volumes are updated on the main thread.
        runOnMainThread(()->{
            seatManager.updateVolumes(audioVolumeInfos, totalVolume);
        });

    }

    /**
     * This and the two methods below are empty defaults; the audience manager overrides them to
     * drive its push engine, the host manager keeps them.
     */
    public void setUserVolume(int uid, int volume) {
    }

    public void setStreamUrl(DownloadResource resource) {
    }

    public void onJoinChannel(String channelId, int uid) {
    }

    protected abstract void onOffCamera();

    protected abstract void switchCamera();

    public abstract void onOffAudio(boolean isOff);

    @Override
    public void onRoomResume() {
        DebugLog.info("MultipleVideoManager", "onKKLogin 重新进声网");
    }

    @Override
    public void onStop() {
        DebugLog.info("MultipleVideoManager", "onKKLogout");
    }

    @Override
    public void onTimer(boolean isOff, long userId) {

    }

    /**
     * Implemented by the owner of the manager; getRoomCallback is read at construction for the
     * requestor and later by the audience manager for endMic and forceReConnectSocket, where it is
     * checked for null.
     */
    public interface ManagerCallback {
        RoomCallback getRoomCallback();
        void onUserSelected(long userId);
        void onTouchEvent(MotionEvent event);

        void onRoomMemberChanged(RoomMember member, boolean service, boolean add);

        /** True when a seat request must stop: the viewer is asked to sign in first. */
        boolean isCallbackReady();

        /**
         * Used as the seat count by getSeatCount.
         */
        int getMode();
    }
}
