/*
 * Runs a date room's seats, voice channel and gift effects. It connects a SeatManager to a
 * DateSeatPanel, turns panel taps into room messages through DateMessageSender, and owns a single
 * RemoteRenderEngineWrapper for the channel. The room lifecycle callbacks (onLiveStart,
 * onRoomResume, onLiveEnd, clearRoomId) decide when that engine is created and released. The
 * channel and app ids are either already known or fetched with UserLevelTask before joining.
 * Engine callbacks are posted to a Handler so seat and video updates run on the thread that built
 * the manager. resetChannel must run before a rejoin, because joinChannel refuses to start while
 * an engine exists.
 */
package com.galmeto.meshow.room.overlay2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.struct.TimeSlot;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkpush.engine.PushEventAdapter;
import com.galmeto.kkpush.engine.RemoteRenderEngineWrapper;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.DateVertFragment;
import com.galmeto.meshow.room.dateseat.DateMessageSender;
import com.galmeto.meshow.room.dateseat.DateSeatPanel;
import com.galmeto.meshow.room.dateseat.SeatManager;
import com.galmeto.meshow.room.dateseat.SponsorHelper;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class DateRoomManager extends BasePanel implements RoomCallbacks.RoomListener, RoomCallbacks.GiftListener {
    private static final String TAG = "DateRoomManager";
    /**
     * appId and channelId are filled together, either by the UserLevelTask callback in onLiveStart
     * or by the restore in onRoomResume. resetChannel sets both to empty strings, which makes the
     * next onLiveStart fetch them again.
     */
    private String appId;
    private String channelId;
    private Context context;
    /**
     * Null until joinChannel runs and again after resetChannel. While it is null, toggleMic,
     * setMicEnabled and pauseStream do nothing to the channel.
     */
    private RemoteRenderEngineWrapper engine;
    private RoomController roomConfig;
    private DateVertFragment room;
    private SeatManager heartManager;
    private DateMessageSender dateStatus;
    private DateSeatPanel dateLayer;
    private GiftAnimationOverlay popLayer;
    private PKEventListener pageListener;

    /**
     * Built with no Looper argument, so it posts onto the thread that constructed this manager.
     * The engine callbacks use it to move view and seat work there.
     */
    private Handler handler = new Handler();

    /**
     * Translates seat panel actions into outgoing room messages, and into profile or user
     * callbacks.
     */
    private DateSeatPanel.DateSeatListener viewListener = new DateSeatPanel.DateSeatListener() {

        @Override
        public void onSeatRequest(SeatUser seat) {
            // seatState 1 sends a date invite and seatState 2 drops this client to audience. Any
            // other state skips both steps, but the self info below is still sent.
            int position = seat.seatState;
            if (position == 1) {
                dateStatus.sendDateInvite();
            } else if (position == 2) {
                pauseStream();
            }
            dateStatus.sendSelfInfo();
        }

        @Override
        public void onInviteCancel(int position) {
            dateStatus.sendDateStatus(position);
        }

        @Override
        public void onSitSeat(int seatNo) {
            dateStatus.sendDateCode(seatNo);
        }

        @Override
        public void onProfileRequest(int position) {
            // A missing seat or an empty seat user makes the profile request a no-op.
            SeatUser user = heartManager.getSeatByNumber(position);
            if (user != null && !user.isEmptyUser())
                dateStatus.requestUserProfile(user.getUserId());
        }

        @Override
        public void onUserInvite(long userId) {
            pageListener.onUserChanged(userId);
        }

        @Override
        public void onDateRequest(int position, long userId) {
            dateStatus.sendDateDetail(position, userId);
        }
    };


    private PushEventAdapter agoraListener = new PushEventAdapter() {
        @Override
        public void setRemoteView(long uid, final SurfaceView sv) {
            // The SurfaceView is bound to its seat on the handler thread rather than on the
            // callback's own thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dateLayer.bindVideo(uid, sv);
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
            // Volume reports that are null or empty are dropped before anything is posted, so
            // updateVolumes only receives non-empty speaker arrays.
            if (speakers != null && speakers.length > 0){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        heartManager.updateVolumes(speakers, totalVolume);
                    }
                });
            }
        }

        @Override
        public void onUserJoined(int uid) {
        }

        @Override
        public Region2 getRoomInfo(long userId) {
            return null;
        }

        @Override
        public void onJoinChannel(String channel, int uid) {
            DebugLog.info(TAG, "加入声网成功，uid = " + uid);
        }

        @Override
        public void onUserOffline(long uid, int reason) {
        }

        @Override
        public void onMixingVolume(int reqId, int volume) {
        }

        @Override
        public void onMixingPlaying() {
        }

        @Override
        public void onMixingPaused() {
        }

        @Override
        public void onMixingResumed() {

        }

        @Override
        public void onMixingStopped() {

        }

        @Override
        public void onRecoverableError(boolean retry) {

        }

        @Override
        public void onServerError() {

        }
    };

    /**
     * Wiring order: the presenter is enabled, then the panel is registered both as this manager's
     * seat listener target and as a SeatManager listener, so seat changes reach the panel.
     */
    public DateRoomManager(Context context, DateVertFragment room, View view, View view2, PopupHelper dialog,PKEventListener listener) {
        this.context = context;
        this.room = room;
        pageListener = listener;
        roomConfig = room.getPresenter();
        roomConfig.setEnabled(true);
        heartManager = new SeatManager(this);
        dateLayer = new DateSeatPanel(context, room, this, view, view2, dialog);
        dateLayer.setListener(viewListener);
        heartManager.addListener(dateLayer);
        dateStatus = new DateMessageSender(room);
        popLayer = new GiftAnimationOverlay(context, view);
    }

    private void joinChannel() {
        // A second join while an engine exists is logged and ignored. Callers that want a fresh
        // channel go through resetChannel first.
        if (engine != null) {
            DebugLog.error(TAG, "joinChannel but mEngine has inited");
            return;
        }
        engine = new RemoteRenderEngineWrapper(agoraListener);
        long uid = CommonSetting.getInstance().getCurrentUserId();
        // With no logged-in user (id 0 or below), the current time in milliseconds becomes the
        // channel uid, so each such join uses a different value.
        if (uid <= 0) {
            uid = System.currentTimeMillis();
        }
        DebugLog.info(TAG, "uid = " +  uid);
        engine.setRemoteUid((int) room.getRoomId());
        engine.initialize(context, appId, channelId, "", uid);
        engine.startPush();
    }

    @Override
    public void onRoomResume() {
        DebugLog.info(TAG, "onKKLogin 重新进声网");
        // The ids are copied before resetChannel clears them. Without this copy, joinChannel would
        // run with empty ids, or would be skipped entirely.
        String lastChannelId = channelId;
        String lastAppId = appId;
        // Releasing and nulling the engine here is what lets joinChannel below build a new one.
        resetChannel();
        if (dateLayer != null)
            dateLayer.stopVideo();
        if (!TextUtils.isEmpty(lastChannelId)) {
            channelId = lastChannelId;
            appId = lastAppId;
            joinChannel();
        }
        room.postRoomUrlPreload().refreshDate();
    }

    @Override
    public void onStop() {
        DebugLog.info(TAG, "onKKLogout");
    }

    public void onDateEnd() {
        DebugLog.info(TAG, "onDateEnd");
        heartManager.clearSeats();
        dateLayer.stopSwapAnimation();
    }

    public void onFragmentDestroy() {
        DebugLog.info(TAG, "onFragmentDestroy");
        dateLayer.releaseEffects();
        if (engine != null)
            engine.release();
        SponsorHelper.clearSponsor();
    }

    public void toggleMic() {
        if (engine != null) {
            // Muting sends date option 0 and unmuting sends option 1, and each path reports its
            // own statistics event.
            if (engine.isAudioEnabled()) {
                engine.muteAudio();
                dateStatus.sendDateOption(0);
                StatisticsReporter.reportEvent("319", "31914");
            } else {
                engine.unmuteAudio();
                dateStatus.sendDateOption(1);
                StatisticsReporter.reportEvent("319", "31915");
            }
        }
     }

    public void onRoomChange() {
        DebugLog.info(TAG, "onRoomChange");
        dateLayer.stopVideo();
        heartManager.refreshSeats();
        resetChannel();
    }

    public void refreshDate() {
        dateLayer.playVideo();
    }

    /**
     * Only switches the engine role. The channel stays joined, so setMicEnabled(true) can switch
     * back to anchor later.
     */
    public void pauseStream() {
        if (engine != null)
            engine.switchToAudience();
        if (room.postRoomUrlPreload() != null)
            room.postRoomUrlPreload().onRoomChange();
    }

    public void showHeartPop() {
        // Nothing is shown when the setting blocks it, or when the current user holds no seat.
        if (AppSettings.getInstance().isHeartPopBlocked())
            return;
        if (heartManager.hasSeatUser(CommonSetting.getInstance().getCurrentUserId())) {
            DebugLog.info(TAG, "showHeartPop");
            dateLayer.showSeatList(heartManager.getSeats());
        }
    }

    @Override
    public void onLiveEnd() {
        room.exitRoom();
        resetChannel();
        dateStatus.sendDateInvite();
        if (heartManager.isSelfOnSeat())
            dateStatus.sendSelfInfo();
        room.postRoomUrlPreload().showHeartPop();
        dateLayer.dismissNotice();
        DebugLog.info(TAG, "offline");
    }

    @Override
    public void onLiveStart() {
        DebugLog.info(TAG, "online");
        dateStatus.sendDateReply();
        dateStatus.sendDateTarget(room.getRoomId());
        // Both ids must be non-empty to join at once. Otherwise they are fetched for this room id
        // and type, stored, and the join happens inside the callback.
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(appId)) {
            joinChannel();
        } else {
            TaskDispatcher.getInstance().submit(new UserLevelTask(context, room.getRoomId(),
                    room.getRoomType(), new ResultCallback2<ChannelIdParser>() {
                @Override
                public void onResult(ChannelIdParser parser) throws Exception {
                    channelId= parser.getChannelId();
                    appId = parser.getAppId();
                    DebugLog.info(TAG, "appId = " + appId);
                    DebugLog.info(TAG, "channelId = " + channelId);
                    joinChannel();
                }
            }));
        }
    }

    protected void resetChannel() {
        // Releases and forgets the engine and empties both ids, leaving the manager ready for
        // either a restore (onRoomResume) or a fresh fetch (onLiveStart).
        if (engine != null) {
            engine.release();
            engine = null;
        }
        channelId = "";
        appId = "";
    }

    public SeatManager getHeartManager() {
        return heartManager;
    }

    public DateMessageSender getDateStatus() {
        return dateStatus;
    }

    @Override
    public void onKeyboardHide() {
        if (popLayer != null)
            popLayer.show();
    }

    @Override
    public void onKeyboardShow(int primaryHeight) {
        if (popLayer != null)
            popLayer.hide();
    }

    public DateSeatPanel getDateLayer() {
        return dateLayer;
    }

    public void setMicEnabled(boolean enabled) {
        if (engine != null) {
            // Enabling shows a tip, requests RECORD_AUDIO and switches to anchor. Disabling shows
            // the other tip and switches to audience. Both paths require an engine.
            if (enabled) {
                AppUtils.showToastCompat(context, R.string.kk_allow_mic_tip);
                AppUtils.requestPermission((Activity) context, Manifest.permission.RECORD_AUDIO);
                if (room.postRoomUrlPreload() != null)
                    room.postRoomUrlPreload().joinChannel();
                engine.switchToAnchor();
            } else {
                AppUtils.showToastCompat(context, R.string.kk_disallow_mic_tip);
                if (room.postRoomUrlPreload() != null)
                    room.postRoomUrlPreload().onRoomChange();
                engine.switchToAudience();
            }
        }
    }

    public void showMatch(final GiftTransactionParser parser) {
        if (heartManager != null && popLayer != null) {
            UserInfo send = parser.getSender();
            UserInfo receive = parser.getReceiver();
            if (send != null && receive != null) {
                SeatUser left = heartManager.getSeatByUserId(send.getUserId());
                SeatUser right = heartManager.getSeatByUserId(receive.getUserId());
                // users not on a seat get a placeholder entry
                if (left == null) {
                    left = new SeatUser();
                    left.setUserId(0);
                    left.seatIndex = 2147483646;
                }
                if (right == null) {
                    right = new SeatUser();
                    right.setUserId(0);
                    right.seatIndex = 2147483646;
                }
                // When the overlay reports it is finished, the parser is handed to pageListener on
                // the handler thread. If pageListener is null, nothing is posted.
                popLayer.setCallback(new DoneCallback() {
                    @Override
                    public void onFinished() {
                        if (pageListener != null)
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pageListener.onStateChanged(parser);
                                }
                            });
                    }
                });
                popLayer.showGiftAnimation(left, right, parser.getGiftTotal(), parser.getGiftId());
            }
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        DebugLog.info(TAG, "room id = " + roomInfo.getRoomId());
        heartManager.setCurrentUser(roomInfo);
    }

    public void updateUserList(List<TimeSlot> users) {
        heartManager.updateSeatUsers(users);
        dateLayer.dismissSeatList();
    }

    @Override
    public void clearRoomId() {
        DebugLog.info(TAG, "onExitRoom");
        resetChannel();
        if (popLayer != null) {
            popLayer.release();
        }
        if (heartManager != null) {
            heartManager.resetCountdown();
        }
        if (dateStatus != null) {
            dateStatus.sendSelfInfo();
        }
    }

    @Override
    public void onTimer(boolean followed, long userId) {
        // Do nothing
    }

    public void updateUserStatus(long userId, int x, int y) {
        // getSeatByUserId yields null for a user without a seat, and that null is passed on to
        // showFloatingGift as it is.
        SeatUser user = heartManager.getSeatByUserId(userId);
        popLayer.showFloatingGift(user, x, y);
    }

    public void updatePair(SeatUser left, SeatUser right) {
        if (left != null && right!= null) {
            // The score passed to the swap animation is always looked up for the left user.
            int score = heartManager.getUserScore(left.getUserId());
            dateLayer.playSeatSwap(left, right, score);
        }
    }

    /**
     * Callback handed to GiftAnimationOverlay in showMatch; its onFinished is where the match
     * result is forwarded.
     */
    public interface DoneCallback {
        void onFinished();
    }
}
