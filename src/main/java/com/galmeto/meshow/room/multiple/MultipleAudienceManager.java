/*
 * Drives the viewer side of a multi-seat video room through a push engine: it builds a
 * CameraPushEngine or TranscodingPushEngine from the seat type, fetches an app id and channel id
 * with UserLevelTask when they are missing, and joins as audience after microphone and camera
 * permissions are granted on live start. Seat list updates then move the engine between
 * broadcaster and audience roles; when the channel is not yet joined, that switch waits in
 * pendingAnchorCheck until onJoinChannelSuccess. Connection loss, interruption or reconnect leaves
 * the channel and destroys the engine on the main thread. A new room clears the ids and failure
 * count before initEngine runs again.
 */
package com.galmeto.meshow.room.multiple;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionConstants.PermissionType;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkpush.base.BasePushController;
import com.galmeto.kkpush.base.CameraPushEngine;
import com.galmeto.kkpush.base.TranscodingPushEngine;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class MultipleAudienceManager extends MultipleVideoManager {
    /**
     * Both ids are cleared on each onRoomLoaded and filled only by a successful UserLevelTask
     * response; joinChannel treats an empty value in either one as a reason to fetch both first.
     */
    private String channelId;
    private String appId;

    /**
     * Null until initEngine picks an engine for seatType 1 or 2, and set back to null by the
     * connection handlers and onRoomChange, so every use in this class checks it first; with any
     * other seatType the engine calls here do nothing.
     */
    protected BasePushController rtcEngine; // 推流引擎

    protected long roomId;
    private int roomSource;

    private Dialog endMicDialog;

    /**
     * Set by onGotSeatList when this user is seated before the channel is joined;
     * onJoinChannelSuccess runs it once and clears it, and leaveChannel (when joined) and destroy
     * drop it.
     */
    private Runnable pendingAnchorCheck; // 在加入频道后优先判断是否进入主播模式
    /**
     * Set true on the first onJoinChannelSuccess and not reset anywhere in this class; the
     * permission callback reads it to decide on the extra microphone check.
     */
    private boolean hasJoinedChannel; // 是否已经加入频道

    /**
     * Holds at most one deferred call; a second joinChannel with missing ids replaces it, and it
     * runs and is cleared only after a successful id response.
     */
    private Task2 pendingTask; // 获取频道和appid后需要执行的任务
    /**
     * Counts consecutive failed id requests; a successful response and onRoomLoaded both reset it
     * to zero.
     */
    private int requestFailCount = 0;

    /**
     * The superclass constructor stores context, listener and seatType first, so initEngine below
     * sees the seatType passed in.
     */
    public MultipleAudienceManager(Context context, int seatType, View engineContainer, PopupHelper popupHelper, @NonNull ManagerCallback listener) {
        super(context, seatType, engineContainer, popupHelper, listener);

        initEngine();
    }

    /**
     * Ends the mic through the room callback, doing nothing when the listener or its room callback
     * is null.
     */
    private void checkPushOwner() {
        if (null != listener && null != listener.getRoomCallback()) {
            listener.getRoomCallback().endMic();
        }
    }

    /**
     * Reports false instead of failing when there is no engine, so callers read a missing engine
     * as not broadcasting.
     */
    private boolean isCurrentAnchorModeSafe(){
        if (null == rtcEngine){
            return false;
        }
        return rtcEngine.isBroadcaster();
    }

    private boolean isRequestingPermission = false;
    /**
     * Returns at once when there is no engine or it is already joined. With either id empty it
     * stores itself as pendingTask and asks for the ids, so the join is retried from the response
     * callback; synchronized on this manager so the setup of pendingTask and the engine calls do
     * not interleave between callers.
     */
    private synchronized void joinChannel() {
        DebugLog.info("MultipleAudienceManager", "joinChannel mAppId = " + appId + " mChannelId = " + channelId);
        if (null == rtcEngine || rtcEngine.isJoined()) {
            return;
        }

        // Example: right after onRoomLoaded both ids are null, so the first call lands here; the
        // successful UserLevelTask callback then runs pendingTask, which calls joinChannel again
        // with both ids set and reaches the engine calls below.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
            pendingTask = new Task2() {
                @Override
                public void execute() {
                    joinChannel();
                }
            };
            requestAppIdAndChannelId(roomId, roomSource);
            return;
        }

        // The ids go to the engine before the role change and startPush, and the join is always in
        // the audience role; within this class only setAnchorMode switches to broadcaster.
        rtcEngine.setAppIdAndChannelId(this.appId, this.channelId);
        rtcEngine.changeRoleAudience();
        rtcEngine.startPush(null);

        DebugLog.info("MultipleAudienceManager", "joinChannel end");
    }

    /**
     * Guards against overlapping permission prompts. The flag is cleared as soon as a result
     * arrives, in onGranted and in onDenied.
     */
    private void requestPermissionAndJoinChannel(){
        DebugLog.info("MultipleAudienceManager", "requestPermissionAndJoinChannel isRequestingPermission = " + isRequestingPermission);
        if (isRequestingPermission){
            return;
        }
        isRequestingPermission = true;

        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        PermissionRequest request = PermissionRequest.from((Activity) context);
        request.setShowRationale(true, true);
        request.addPermission(PermissionType.MICROPHONE); //允许录音
        request.addPermission(PermissionType.CAMERA); // 允许拍照

        request.setCallback(new PermissionCallback() {
            @Override
            public void onGranted(List<String> allowedPermissions, boolean allGranted) {
                isRequestingPermission = false;
                if (allGranted){
                    // Before the first successful join, AppUtils.checkMicPermission is checked as
                    // well; if it fails, the microphone permission dialog is shown and joinChannel
                    // is not called.
                    if (!hasJoinedChannel && !AppUtils.checkMicPermission()){
                        AppUtils.showPermissionDialogMessage(PermissionType.MICROPHONE,false);
                        return;
                    }
                    joinChannel();
                }
            }

            @Override
            public void onDenied(List<String> allowedPermissions) {
                isRequestingPermission = false;
            }

        });
    }

    /**
     * Submits a UserLevelTask for the given room; on success it stores both ids, resets the
     * failure count and runs then clears any pendingTask, while a failure only raises the count.
     */
    private void requestAppIdAndChannelId(long roomId, int roomSource) {
        DebugLog.info("MultipleAudienceManager", "requestMyAppIdAndChannelId **  request ** " +
                "roomId = " + roomId + " ** roomSource = " + roomSource);

        TaskDispatcher.getInstance().submit(new UserLevelTask(context, roomId, roomSource, e -> {
            if (e.isSuccess()) {
                appId = e.getAppId();
                channelId = e.getChannelId();
                DebugLog.info("MultipleAudienceManager", "requestMyAppIdAndChannelId **  onResponse Success" +
                        " mAppId" + appId + "  mChannelId = " + channelId + " mRunAfterGetAppIdAndChanelId = " + pendingTask);
                requestFailCount = 0;
                if (null != pendingTask) {
                    pendingTask.execute();
                    pendingTask = null;
                }
            } else {
                DebugLog.info("MultipleAudienceManager", "requestMyAppIdAndChannelId **  onResponse Failed");
                requestFailCount ++;
                // With the limit of 3, the first three failures in a row stay silent; from the
                // fourth on (count 4 > 3), each failure shows the config error toast and ends the
                // mic through checkPushOwner.
                if (requestFailCount > 3) {
                    AppUtils.showToastCompat(context,R.string.kk_meshow_mic_get_config_err);
                    checkPushOwner();
                }
            }
        }));
    }

    /**
     * Hook for subclasses, called at the end of onJoinChannelSuccess after any deferred anchor
     * check has run; empty here.
     */
    protected void onChannelJoined() {
    }

    /**
     * Reached from the UI listener after the seat switch message has been sent; toggles the engine
     * camera, or does nothing without an engine.
     */
    @Override
    protected void onOffCamera() {
        DebugLog.info("MultipleAudienceManager", "onOffCamera");
        if (null != rtcEngine) {
            rtcEngine.toggleCamera();
        }
    }

    @Override
    protected void setAnchorMode() {
        DebugLog.info("MultipleAudienceManager", "setAnchorMode");
        if (null != rtcEngine) {
            rtcEngine.changeRoleBroadcaster();
        }
    }

    /**
     * Called when this user's seat is removed or a new seat list no longer holds them while
     * broadcasting; it clears the face sticker with the same null path setStreamUrl uses for a
     * null resource, then switches the role to audience.
     */
    @Override
    protected void setAudienceMode() {
        DebugLog.info("MultipleAudienceManager", "setAudienceMode");
        if (null != rtcEngine) {
            rtcEngine.setBeautyFaceStick((String)null);
            rtcEngine.changeRoleAudience();
        }
    }

    @Override
    protected void switchCamera() {
        DebugLog.info("MultipleAudienceManager", "switchCamera");
        if (null != rtcEngine) {
            rtcEngine.switchCamera();
        }
    }

    /**
     * Returns early when an engine exists, so the call from onRoomLoaded keeps the current engine
     * and builds a new one only after onRoomChange or a connection handler has set rtcEngine to
     * null.
     */
    protected void initEngine() {
        DebugLog.info("MultipleAudienceManager", "initEngine mType = " + seatType);

        if (null != rtcEngine) {
            return;
        }
        // engineEventListener is already assigned even when this runs from the constructor,
        // because field initializers run after super() returns and before the constructor body.
        // seatType 2 gives a CameraPushEngine, 1 a TranscodingPushEngine, both for the current
        // user id; other values leave rtcEngine null.
        if (seatType == 2) {
            rtcEngine = new CameraPushEngine(context, AppSettings.getInstance().getCurrentUserId(), false,engineEventListener);
        } else if (seatType == 1) {
            rtcEngine = new TranscodingPushEngine(context, AppSettings.getInstance().getCurrentUserId(), false, engineEventListener);
        }
    }

    /**
     * Receives engine callbacks; handlers that touch views, seats or the engine reference post
     * that work with runOnMainThread, while pendingAnchorCheck, hasJoinedChannel and leaveChannel
     * are handled directly in the callback.
     */
    protected RtcEventListener engineEventListener = new RtcEventListener() {
        @Override
        public void onPreviewStarted() {

        }

        @Override
        public void onOpenCameraFailed() {
            DebugLog.info("MultipleAudienceManager", "onOpenCameraFailed ");
        }

        @Override
        public void onStreamStarted() {

        }

        @Override
        public void onStreamStopped() {

        }

        @Override
        public void onStreamMuted(int reason, int type) {

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            DebugLog.info("MultipleAudienceManager", "onJoinChannelSuccess channel = " + channel + " uid = " + uid +
                    " mHadJoinedChannel = " + hasJoinedChannel
                    + " checkAnchorModeAfterJoinChannel = " + pendingAnchorCheck);
            hasJoinedChannel = true;
            if (null != pendingAnchorCheck) {
                pendingAnchorCheck.run();
                pendingAnchorCheck = null;
            }
            onChannelJoined();
        }

        @Override
        public void onCreatePreviewSurface(long uid, SurfaceView surfaceV) {
            DebugLog.info("MultipleAudienceManager", "onCreatePreviewSurface userId = " + uid + " surfaceV = " + surfaceV);
            setUserView(uid, surfaceV);
        }

        @Override
        public void onCreateRenderView(long uid, SurfaceView surfaceV) {
            DebugLog.info("MultipleAudienceManager", "onCreateRenderView userId = " + uid + " surfaceV = " + surfaceV);
            setUserView(uid, surfaceV);
        }

        @Override
        public void onSwitchCameraFront() {
            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_switch_camera_front_tip));
        }

        @Override
        public void onSwitchCameraBack() {
            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_switch_camera_back_tip));
        }

        @Override
        public void onRemoteMuted() {

        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {
            DebugLog.info("MultipleAudienceManager", "onAudioVolumeIndication audioVolumeInfos = " + audioVolumeInfos);
            onAudioVolume(audioVolumeInfos, totalVolume);
        }

        @Override
        public void onUserJoined(int uid) {
            DebugLog.info("MultipleAudienceManager", "onUserJoined uid = " + uid);
        }

        @Override
        public void onUserOffline(long uid, int reason) {
            DebugLog.info("MultipleAudienceManager", "onUserOffline uid = " + uid + " reason = " + reason);
        }

        @Override
        public void onConnectionLost() {
            DebugLog.info("MultipleAudienceManager", "onConnectionLost");
            AppUtils.showShortToastById(R.string.kk_home_error_no_network);
            leaveChannel();

            runOnMainThread(()->{
                engineManager.hideMicIdle();
                seatManager.removeOfflineSeats();
                if (null != rtcEngine) {
                    rtcEngine.destroy();
                    rtcEngine = null;
                }
            });
        }

        @Override
        public void onConnectionReconnect(boolean successful) {
            leaveChannel();
            runOnMainThread(()->{
                engineManager.hideMicIdle();
                seatManager.removeOfflineSeats();
                if (null != rtcEngine) {
                    rtcEngine.destroy();
                    rtcEngine = null;
                }
            });
            if (null != listener && listener.getRoomCallback() != null) {
                DebugLog.info("MultipleAudienceManager", "onConnectionInterrupted call forceReConnectSocket");
                listener.getRoomCallback().forceReConnectSocket();
            }
        }

        @Override
        public void onConnectionInterrupted() {
            DebugLog.info("MultipleAudienceManager", "onConnectionInterrupted ");

            leaveChannel();
            runOnMainThread(()->{
                engineManager.hideMicIdle();
                seatManager.removeOfflineSeats();
                if (null != rtcEngine) {
                    rtcEngine.destroy();
                    rtcEngine = null;
                }
            });

            if (null != listener && listener.getRoomCallback() != null) {
                DebugLog.info("MultipleAudienceManager", "onConnectionInterrupted call forceReConnectSocket");
                listener.getRoomCallback().forceReConnectSocket();
            }
        }

        @Override
        public void onError(int error) {
            DebugLog.info("MultipleAudienceManager", "onError errorCode = " + error);
        }
    };

    /**
     * A missing engine counts as not joined; otherwise the engine's isJoined().
     */
    protected boolean isInChannel() {
        if (null == rtcEngine) {
            return false;
        }
        return rtcEngine.isJoined();
    }

    /**
     * Stops the push only when the engine is joined, and only then drops the deferred anchor
     * check; an engine that has not joined keeps any pendingAnchorCheck.
     */
    protected void leaveChannel() {
        DebugLog.info("MultipleAudienceManager", "leaveChannel");
        if (null != rtcEngine) {
            if (rtcEngine.isJoined()){
                rtcEngine.stopPush();
                pendingAnchorCheck = null;
            }
        }
    }

    @Override
    public void destroy() {
        DebugLog.info("MultipleAudienceManager", "destroy");
        super.destroy();
        if (null != endMicDialog && endMicDialog.isShowing()) {
            endMicDialog.dismiss();
        }
        pendingAnchorCheck = null;
        if (null != rtcEngine) {
            rtcEngine.destroy();
        }
    }

    @Override
    public void onLiveEnd() {
        DebugLog.info("MultipleAudienceManager", "offline");
        leaveChannel();

        super.onLiveEnd();
    }

    @Override
    public void onLiveStart() {
        DebugLog.info("MultipleAudienceManager", "online");
        super.onLiveStart();

        requestPermissionAndJoinChannel();
    }

    @Override
    public void onOffAudio(boolean flag) {
        DebugLog.info("MultipleAudienceManager", "onOffAudio isOpen = " + flag);
        if (null != rtcEngine) {
            rtcEngine.onToggle(flag);
        }
    }

    @Override
    public boolean handleBackPressed(boolean needConfirm) {
        if (needConfirm && (getSeatManager().isSelfOnSeat() || getSeatManager().isSelfInQueue())) {
            showEndMicDialog();
        } else {
            checkPushOwner();
        }
        return true;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        appId = null;
        channelId = null;
        requestFailCount = 0;
        leaveChannel();
        roomId = room.getRoomId();
        roomSource = room.getRoomSource();
        DebugLog.info("MultipleAudienceManager", "onNewRoom mRoomId = " + roomId + " mRoomSource = " + roomSource);
        super.onRoomLoaded(room);
        initEngine();
    }

    /**
     * Tells the server this user is leaving: a seated user sends down-seat with the seat's
     * fansCount2, a queued user sends clear-seats. It then clears the mic UI and offline seats and
     * destroys and nulls the engine.
     */
    public void onRoomChange() {
        DebugLog.info("MultipleAudienceManager", "onRoomChange");
        if (seatManager.isSelfOnSeat()) {
            UserProfile seat = seatManager.getSeatByUser(CommonSetting.getInstance().getCurrentUserId());
            if (null != seat) {
                roomStateManager.sendDownSeat(seat.fansCount2);
            }
        } else if (seatManager.isSelfInQueue()) {
            roomStateManager.sendClearSeats();
        }

        engineManager.hideMicIdle();
        seatManager.removeOfflineSeats();

        if (null != rtcEngine) {
            rtcEngine.destroy();
            rtcEngine = null;
        }
    }

    /**
     * Confirm ends the mic through checkPushOwner, cancel only dismisses; the dialog is kept in
     * endMicDialog so destroy can dismiss it.
     */
    public void showEndMicDialog() {
        endMicDialog = AppUtils.showDialogFull(context, null,
                AppUtils.getStringRes(R.string.kk_meshow_mic_end_mic),
                AppUtils.getStringRes(R.string.kk_meshow_mic_end_mic_done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkPushOwner();
                    }
                },
                AppUtils.getStringRes(R.string.kk_meshow_mic_end_mic_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != endMicDialog) {
                            endMicDialog.dismiss();
                        }
                    }
                }, true);
    }

    @Override
    public void setUserVolume(int uid, int volume) {
        if (null != rtcEngine) {
            rtcEngine.setBeautyPara(uid, volume);
        }
    }

    @Override
    public void onJoinChannel(String channel, int uid) {
        if (null != rtcEngine) {
            rtcEngine.setBeautyFilter(channel, uid);
        }
    }

    @Override
    public void setStreamUrl(DownloadResource resource) {
        if (null != rtcEngine) {
            if (null == resource) {
                rtcEngine.setBeautyFaceStick((String) null);
            } else {
                String followDir = DownloadManager2.getInstance().getFollowDir();
                String sresUrl = resource.getBaseName();
                rtcEngine.setBeautyFaceStick(followDir + sresUrl);
            }

        }
    }

    /**
     * Ignores null or empty strings and a missing engine; otherwise hands the string to
     * setParameters unchanged.
     */
    public void updateEngineParam(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        if (null != rtcEngine) {
            rtcEngine.setParameters(param);
        }
    }

    @Override
    protected void onGotSeatList(List<UserProfile> seats) {
        DebugLog.info("MultipleAudienceManager", "onGotSeatList seats = " + seats);
        if (seatManager.isSelfOnSeat()) {
            DebugLog.info("MultipleAudienceManager", "onGotSeatList isInChannel() = " + isInChannel()
                    + " isCurrentAchorMode() = " + isCurrentAnchorModeSafe());
            if (isInChannel()) {
                if (!isCurrentAnchorModeSafe()) { // 非主播模式
                    setAnchorMode();
                }
                UserProfile mySeat = seatManager.getSeatByUser(CommonSetting.getInstance().getCurrentUserId());
                DebugLog.info("MultipleAudienceManager", "onGotSeatList mySeat = " + mySeat + " mySeat.isAudioOpen() = " + (mySeat == null ? "null" : "" + mySeat.isPlainUser()));
                if (null != mySeat && !mySeat.isPlainUser()) {
                    onOffAudio(false); //静音本地麦克风
                }
            } else {
                // Only the newest deferred check is kept, since a later call replaces this lambda;
                // when it runs it rereads this user's seat from seatManager instead of using this
                // list.
                pendingAnchorCheck = () -> {
                    DebugLog.info("MultipleAudienceManager", "onGotSeatList checkAnchorModeAfterJoinChannel  "
                            + " isCurrentAchorMode() = " + isCurrentAnchorModeSafe());
                    if (!isCurrentAnchorModeSafe()) { // 非主播模式
                        setAnchorMode();
                    }
                    UserProfile mySeat = seatManager.getSeatByUser(CommonSetting.getInstance().getCurrentUserId());
                    DebugLog.info("MultipleAudienceManager", "onGotSeatList checkAnchorModeAfterJoinChannel   mySeat = "
                            + mySeat + " mySeat.isAudioOpen() = " + (mySeat == null ? "null" : "" + mySeat.isPlainUser()));

                    if (null != mySeat && !mySeat.isPlainUser()) {
                        onOffAudio(false); //静音本地麦克风
                    }
                };
            }
        } else {
            if (isInChannel() && isCurrentAnchorModeSafe()) {
                setAudienceMode();
            }
        }
    }

    /**
     * A gift shown in video for this user: its effect folder goes to the engine as the gift
     * sticker, as in the one-to-one room.
     */
    public void showGiftNotice(String giftPath) {
        if (null != rtcEngine) {
            rtcEngine.setFollowGiftStick(giftPath);
        }
    }
}
