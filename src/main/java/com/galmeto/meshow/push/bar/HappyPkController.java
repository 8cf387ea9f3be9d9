/*
 * Drives the anchor-side happy pk flow on top of the room pk panel. It sends and answers pk
 * invites, runs random matching and the three-person pk waiting states, shows the early-end
 * countdown and the punishment-finish button, and lays out pk video surfaces. Incoming pk events
 * arrive through the overridden panel and seat listener callbacks, update local flags such as
 * matching, waitingInviteResponse and threePkMatching, and are mirrored to the fragment through
 * PkViewListener, mostly via runOnMainThread. User actions go the other way as messages built by
 * SnsMessageBuilder and sent through mRoomHandle. Dialogs are built lazily on first use, dropped
 * by reset and destroy, and rebuilt on the next show.
 */
package com.galmeto.meshow.push.bar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomPrize;
import com.galmeto.kkcommon.struct.PkTeamInfo;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkpush.room.PushRoomController;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.fragment.BaseMeshowVertPushFragment;
import com.galmeto.meshow.push.popup.HappyPkAcceptDialog;
import com.galmeto.meshow.push.popup.HappyPkPopup;
import com.galmeto.meshow.push.popup.InviteFriendsPopup;
import com.galmeto.meshow.push.popup.PkInviteDialog;
import com.galmeto.meshow.push.popup.PkMatchPop;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.overlay2.RoomPkPanel;
import com.galmeto.meshow.room.overlay2.RoomViewCallback;
import com.galmeto.meshow.struct.WipeCrySuccessInfo;

import java.util.HashMap;

public class HappyPkController extends RoomPkPanel implements
        RoomCallbacks.SeatListener {
    private static final String TAG23 = "k0";

    /**
     * Fragment that is told when the invite dialog closes, through onPkInviteDialogDismiss set up
     * in showInviteSearchPopup.
     */
    private BaseMeshowVertPushFragment pkPresenter;

    /**
     * Shared popup host. startMatching, stopMatching, the three-pk matching helpers and the invite
     * dialogs dismiss whatever it shows, so only one popup is on screen. Several methods use it
     * without a null check, so the constructor must receive a non-null one.
     */
    private PopupHelper popupManager2;

    /**
     * 是否正在匹配，客户端本地维护状态
     */
    private boolean matching = false;
    /**
     * 是否正在拉人 pk，客户端本地维护状态
     */
    private boolean waitingInviteResponse = false;
    /**
     * 发送的匹配准备结束时间
     */
    private long sentInviteCountdownMs = 60000;
    /**
     * 收到的匹配准备结束时间
     */
    private long receivedInviteCountdownMs = 60000;
    /**
     * 用户邀请弹窗
     */
    private HappyPkAcceptDialog.HappyPkAcceptDialogBuilder pkInvitePopup;
    /**
     * 拉人 pk 弹窗
     */
    private PkInviteDialog.Builder pkMatchPopup;
    /**
     * 对方的信息
     */
    private UserDetail opponentInfo;
    /**
     * 拉人 pk 搜索弹窗
     */
    private InviteFriendsPopup pkSearchPopup;
    /**
     * 拉人 pk 接受邀请邀请id
     */
    private long inviteUserId;
    /**
     * 三人 pk 匹配中，客户端本地维护状态
     */
    private boolean threePkMatching = false;
    /**
     * Nickname of the second three-pk opponent, kept from onInvite so onSeatExchanged can name
     * them in the cancel tip. It is cleared when that opponent leaves and in clearPkPositions.
     */
    private String opponentNickname;

    /**
     * Maps a user id to the first SurfaceView added for that user in addVideoView. It is used to
     * find the host's view for stacking and to remove a single user's view.
     */
    protected HashMap<Long, View> childViews = new HashMap<>();
    /**
     * True only after setPkDisabled got forceType 3. While it is set, the pk callbacks return
     * early and incoming invites are answered at once in onRoomMsg.
     */
    private boolean pkDisabled = false;

    /**
     * Container for pk video surfaces, looked up once in the constructor. addVideoView and the
     * remove methods do nothing when it is null.
     */
    private RelativeLayout pkVideoLayout;

    /**
     * Remembers that the punishment-finish button should be on screen, so onKeyboardHide can
     * restore it. Every place that hides the button for good also clears this flag.
     */
    private boolean punishmentButtonVisible = false;

    /**
     * Three-pk host user id, set from the inviter in onSeatMessage and from teamC in onPkInfo. A
     * value of zero or less means no host, which turns off isHostOf and startCheckHostTimer.
     */
    private long hostId;

    /**
     * Id of the current sent or three-pk invite, set by onMicOn and onSeatMessage. The accept,
     * refuse, reject and query messages all carry it, and cancelThreePkMatch needs it to be
     * non-zero.
     */
    private long inviteId;

    /**
     * True while a received invite is counting down. onRoomMsg sets it and receivedInviteTimer
     * clears it when it finishes.
     */
    private boolean inviteCountingDown;

    /**
     * Remaining milliseconds of the sent invite as last reported by sentInviteTimer, or 60000
     * after a reset or room load.
     */
    public long getSentInviteCountdownMs() {
        return sentInviteCountdownMs;
    }

    public UserDetail getOpponentInfo() {
        return opponentInfo;
    }

    public boolean isWaitingInviteResponse() {
        return waitingInviteResponse;
    }

    public boolean isMatching() {
        return matching;
    }

    public boolean isThreePkMatching() {
        return threePkMatching;
    }

    private InviteResponseListener inviteResponseListener;
    private PkInviteListener searchListener;

    /**
     * Entry point for the invite button. The invite dialog is built on its first use.
     */
    public void onInviteButtonClick() {
        showInviteSearchPopup();
    }

    /**
     * Sends an actor ack for the loaded room's user. Until both the room handle and the room info
     * exist, it does nothing.
     */
    public void sendActorAck() {
        if (mRoomHandle != null && roomInfo != null)
            mRoomHandle.sendMessage(SnsMessageBuilder
                    .buildActorAckRequest(roomInfo.getUserId()));
    }

    public void sendActorRequest() {
        if (mRoomHandle != null && roomInfo != null)
            mRoomHandle.sendMessage(SnsMessageBuilder
                    .buildActorRequest(roomInfo.getUserId()));
    }

    /**
     * Receives invite, matching and reset updates for the fragment's own views.
     */
    private HappyPkController.PkViewListener pkViewListener;

    public interface PkViewListener {
        void reset();

        void setInviteShown(boolean shown);

        void setMatchingState(boolean visible, HappyPkController.PkWaitState state);

        void setInviteState(boolean inviting, boolean opponentHasControl);

        void setMatchingVisible(boolean visible);
    }

    /**
     * Last confirm dialog opened by the punishment-finish button in bindViews.
     */
    Dialog punishmentDialog;

    @Override
    public void onKeyboardShow(int softKeyboardHeight) {
        super.onKeyboardShow(softKeyboardHeight);

        // The button is hidden without clearing punishmentButtonVisible, so onKeyboardHide can bring
        // it back.
        if (punishmentFinishButton != null) {
            punishmentFinishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sent invitation timeout
     */
    private CountDownTimer sentInviteTimer = new CountDownTimer(sentInviteCountdownMs, 1000) {
        // Counts down 60 seconds after an invite is sent, ticking once a second. Its length is
        // fixed when the field is built from the initial 60000, so later writes to
        // sentInviteCountdownMs only record progress and do not change how long a start runs; each
        // start begins a fresh 60 seconds.
        @Override
        public void onTick(long millisUntilFinished) {
            // Stores the remaining time so getSentInviteCountdownMs can report it. For example,
            // about 18 seconds after start it holds roughly 42000.
            sentInviteCountdownMs = millisUntilFinished;
            if (sentInviteCountdownMs <= 0) {
                cancel();
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            waitingInviteResponse = false;
            runOnMainThread(() -> {
                if (pkViewListener != null) pkViewListener.setInviteState(false, false);
            });
        }
    };

    /**
     * Received invitation timeout
     */
    private CountDownTimer receivedInviteTimer = new CountDownTimer(receivedInviteCountdownMs, 1000) {
        // The same 60-second, one-second-tick timer for an invite this side received. onRoomMsg
        // starts it.
        @Override
        public void onTick(long millisUntilFinished) {
            // Kept so showInviteDialog can resume the dialog's countdown from the time that is
            // left instead of from 60 seconds.
            receivedInviteCountdownMs = millisUntilFinished;

            if (receivedInviteCountdownMs <= 0) {
                cancel();
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            inviteCountingDown = false;
            runOnMainThread(() -> {
                if (pkViewListener != null) pkViewListener.setInviteShown(false);
            });
        }
    };

    /**
     * Called on the main thread from onPaidChanged. It shows the matching toast and the matching
     * UI, and dismisses any shared popup so the matching UI is not covered.
     */
    private void startMatching() {
        matching = true;
        AppUtils.showToastCompat(context, R.string.kk_happy_pk_matching_toast);
        setMatchingUi(true);
        if (popupManager2.isShowing()) {
            popupManager2.dismiss();
        }
    }

    /**
     * Clears the local matching flag and the matching UI. onUserExit runs it.
     */
    private void stopMatching() {
        matching = false;
        setMatchingUi(false);
        if (popupManager2.isShowing()) {
            popupManager2.dismiss();
        }
    }

    private View earlyEndPkRoot;
    private TextView earlyEndPkButton;
    private KkDialog earlyEndDialog;
    private TextView earlyEndDialogContent;
    /**
     * onCategoryChanged overwrites this with the count it receives, so 3 only holds until that
     * callback arrives.
     */
    private int earlyEndTimes = 3;//提前结束pk,默认3次
    private ValueAnimator animator;

    /**
     * Does nothing until bindViews has found the early-end bar.
     */
    private void hideEarlyEndView() {
        DebugLog.info(TAG23, "hideEarlyEndV");
        if (earlyEndPkRoot != null)
            earlyEndPkRoot.setVisibility(View.GONE);
    }

    /**
     * One-shot task that reports the host with state 2 five seconds after startCheckHostTimer
     * posts it. It is built lazily and dropped by clearPkPositions.
     */
    private Runnable mHostCheckRunnable;

    /**
     * True only in happy pk mode with a recorded host and a matching id. With hostId at 0,
     * isHostOf(0) is still false.
     */
    public boolean isHostOf(long userId) {
        return isHappyPK() && hostId > 0 && userId == hostId;
    }

    /**
     * Synchronized with the timer methods, so a runnable that already exists is reused rather than
     * built twice.
     */
    private synchronized void createHostCheckRunnable() {
        if (mHostCheckRunnable != null)
            return;
        mHostCheckRunnable = new Runnable() {
            @Override
            public void run() {
                DebugLog.info(TAG23, "mHostCheckRunnable run mHostId = " + hostId + " isThreePKMode() = " + isHappyPK());
                // This check uses hostId >= 0, but sendThreePkHostOnlineState sends nothing unless
                // actorId is above zero and equals hostId, so a zero host still produces no
                // message.
                if (hostId >= 0 && isHappyPK()) {
                    HappyPkController.this.sendThreePkHostOnlineState(hostId, 2);
                }
            }
        };
    }

    /**
     * Holds a single deferred channel join from onPkInfo, made while roomInfo was still null. A
     * later deferral replaces an earlier one, and onRoomLoaded runs it once and then clears it.
     */
    private Task2 pendingAction;

    /**
     * Field initializers such as the timers and childViews have already run when initPkViews is
     * called. pkPresenter, popupManager2 and pkViewListener are still null at that point, because
     * they are assigned after it.
     */
    public HappyPkController(BaseMeshowVertPushFragment presenter, Context context, View mainHandler,
                             long pkId, PopupHelper popupManager2, RoomViewCallback viewCallBack,
                             RoomCallback mRoomHandle, HappyPkController.PkViewListener pkViewListener) {
        super(context, mainHandler, pkId, viewCallBack, mRoomHandle);
        initPkViews();
        pkPresenter = presenter;
        this.popupManager2 = popupManager2;
        // Looked up from rootView, which comes from the superclass constructor. If the layout is
        // missing, the video methods skip all their work.
        pkVideoLayout = rootView.findViewById(R.id.pk_video_layout);
        this.pkViewListener = pkViewListener;
    }

    /**
     * Builds each listener once and keeps it. It must run before a dialog is built, because the
     * dialogs take the listener in their constructors.
     */
    private void initInviteCallbacks() {
        if (inviteResponseListener == null) {
            inviteResponseListener = new InviteResponseListener() {

                @Override
                public void onAcceptResult(boolean useQuery) {
                    // useQuery true means a three-pk invite identified by inviteId. False means a
                    // one-to-one happy pk invite from inviteUserId, which is also logged.
                    if (useQuery) {
                        sendThreePkAcceptInviteMsg();
                    } else {
                        if (pkViewListener != null) {
                            pkViewListener.setInviteShown(false);
                        }
                        if (mRoomHandle != null) {
                            mRoomHandle.sendMessage(SnsMessageBuilder.buildInviteAgreeRequest(inviteUserId));
                        }
                        StatisticsReporter.insertNormalRemarkRaw("happy_pk", "accept_invite", "" + inviteUserId);
                    }

                    if (pkInvitePopup != null && pkInvitePopup.isShowing()) {
                        pkInvitePopup.dismiss();
                    }
                }

                @Override
                public void onRefuseResult(boolean useQuery) {
                    // On a three-pk refusal the local waiting state is cleared as well; an accept
                    // leaves it in place.
                    if (useQuery) {
                        sendThreePkRefuseInviteMsg();
                        cancelThreePkMatching();
                    } else {
                        if (pkViewListener != null) {
                            pkViewListener.setInviteShown(false);
                        }
                        if (mRoomHandle != null) {
                            // The refusal is sent as the message built by buildInviteRequest for
                            // the inviter. onRoomMsg sends the same message when pk is disabled.
                            mRoomHandle.sendMessage(SnsMessageBuilder.buildInviteRequest(inviteUserId));
                        }
                        StatisticsReporter.insertNormalRemarkRaw("happy_pk", "reject_invite", "" + inviteUserId);
                    }

                    if (pkInvitePopup != null && pkInvitePopup.isShowing()) {
                        pkInvitePopup.dismiss();
                    }
                }
            };
        }

        if (searchListener == null) {
            searchListener = new PkInviteListener() {
                @Override
                public void onInviteSelected(long receiverUserId, long interval, UserDetail receiverDetail) {
                    opponentInfo = receiverDetail;
                    sendPkInvite(receiverUserId, interval);
                    StatisticsReporter.insertRemark("pk_search_page", "invite", new String[]{"invite_id", "" + receiverUserId});
                }

                @Override
                public void onSearchClick() {
                    // The invite dialog closes before the search popup opens. pkMatchPopup is
                    // non-null here because this listener is only ever handed to that dialog.
                    pkMatchPopup.dismiss();
                    showPkSearchPopup();
                    StatisticsReporter.insertNormalPage("pk_search_page", "invite_pk_click");
                }
            };
        }
    }

    /**
     * The waiting flag goes up before the send. onMicOn later supplies the invite id and starts
     * the 60-second timer. onPkModeChanged, onVolumeChanged, cancelInvite or the timeout clear the
     * flag.
     */
    private void sendPkInvite(long receiverUserId, long interval) {
        waitingInviteResponse = true;
        if (mRoomHandle != null && roomInfo != null) {
            mRoomHandle.sendMessage(SnsMessageBuilder.buildPkIntervalRequest(receiverUserId, interval));
        }
    }

    /**
     * Asks to end the current pk early, identified by pkId. The count is not lowered here: at 1
     * left, the toast says this was the last use, and later onCategoryChanged calls set the new
     * count.
     */
    private void sendEarlyEndPk() {
        ObjectUtils.ifNotEmpty(mRoomHandle, roomHandle -> {
            roomHandle.sendMessage(SnsMessageBuilder.buildPkQuery(pkId));
            if (earlyEndTimes == 1) {
                AppUtils.showShortToastById(R.string.kk_early_end_pk_times_end);
            }
        });
    }

    /**
     * Called at the start of every non-null pk info in onPkInfo. It sends the message built by
     * buildCancelRequest, which takes no arguments.
     */
    private void sendPkOpenMsg() {
        ObjectUtils.ifNotEmpty(mRoomHandle, roomHandle -> roomHandle.sendMessage(SnsMessageBuilder.buildCancelRequest()));
    }

    /**
     * 接受邀请
     */
    private void sendThreePkAcceptInviteMsg() {
        DebugLog.info(TAG23, "sendThreePKAcceptInviteMsg mAction = " + mRoomHandle + " mInviteId = " + inviteId);
        if (mRoomHandle != null) {
            mRoomHandle.sendMessage(SnsMessageBuilder.buildInviteAcceptRequest(inviteId));
        }
    }

    /**
     * 拒绝邀请
     */
    private void sendThreePkRefuseInviteMsg() {
        DebugLog.info(TAG23, "sendThreePKRefuseInviteMsg mAction = " + mRoomHandle + " mInviteId = " + inviteId);
        if (mRoomHandle != null) {
            mRoomHandle.sendMessage(SnsMessageBuilder.buildInviteCancelRequest(inviteId));
        }
    }

    /**
     * Shows the early-end bar for 10 seconds. The button starts at 10; the animator then runs its
     * value from 9 down to 0 over 10000 ms and rewrites the button text, and the dialog text if
     * the dialog is built, on each frame. The animator and its listeners are created once and
     * reused by later calls.
     */
    private void showEarlyEndCountdown() {
        DebugLog.info(TAG23, "showEarlyEndAndTimeDown");
        if (null == earlyEndPkRoot) return;
        earlyEndPkRoot.setVisibility(View.VISIBLE);
        int countdownTime = 10;
        earlyEndPkButton.setText(AppUtils.getStringFormatted(R.string.kk_early_end_pk, countdownTime));
        if (null == animator) {
            animator = ValueAnimator.ofInt(countdownTime - 1, 0).setDuration(countdownTime * 1000L);
            animator.addUpdateListener(animation -> {
                int count = (int) animation.getAnimatedValue();
                earlyEndPkButton.setText(AppUtils.getStringFormatted(R.string.kk_early_end_pk, count));
                ObjectUtils.ifNotEmpty(earlyEndDialogContent, e -> e.setText(
                        AppUtils.getStringFormatted(R.string.kk_early_end_pk_dialog_contnet, count, earlyEndTimes)));
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the 10 seconds are over, the option lapses, so the bar hides and any
                    // open confirm dialog closes. A cancel from stopEarlyEndTimers also reaches
                    // onAnimationEnd.
                    hideEarlyEndView();
                    ObjectUtils.ifNotEmpty(earlyEndDialog, d -> d.dismiss());
                }
            });
        }
        animator.start();
    }

    /**
     * Built once. Its text is first formatted with 10 seconds and the current earlyEndTimes, and
     * the running animator later updates it through earlyEndDialogContent. The first button sends
     * the early-end request and logs the room; the second only closes the dialog.
     */
    private void showEarlyEndDialog() {
        if (earlyEndDialog == null) {
            earlyEndDialog = AppUtils.buildMaterialDialog(context, null,
                    AppUtils.getStringFormatted(R.string.kk_early_end_pk_dialog_contnet, 10, earlyEndTimes),
                    AppUtils.getStringRes(R.string.kk_agree),
                    (f, b) -> {
                        sendEarlyEndPk();
                        earlyEndDialog.dismiss();
                        StatisticsReporter.insertRemark("401", "room_pk_early_end_confirm_click", new String[]{"roomId", "" + CommonConfig.openRoomId});
                    },
                    AppUtils.getStringRes(R.string.kk_agreed),
                    (f, b) -> {
                        earlyEndDialog.dismiss();
                    }, true, true);
            earlyEndDialogContent = earlyEndDialog.getContentView();
        }
        earlyEndDialog.show();
    }

    /**
     * Replaces any shared popup with the friend search popup, which is built once. Picking a user
     * invites them with the interval chosen in the invite dialog, or 0 if that dialog was never
     * built, and then closes the popup.
     */
    private void showPkSearchPopup() {
        if (null == popupManager2) return;
        if (popupManager2.isShowing()) {
            popupManager2.dismiss();
        }
        if (null == pkSearchPopup) {
            pkSearchPopup = new InviteFriendsPopup(context, item -> {
                opponentInfo = item;
                ObjectUtils.ifNotEmpty(opponentInfo, o -> {
                    long userTd = o.getUserId();
                    sendPkInvite(userTd, null == pkMatchPopup ? 0 : pkMatchPopup.getSelectedInterval());
                    if (null != pkMatchPopup) {
                        StatisticsReporter.insertRemark("pk_search_page", "pk_interval", "roomId", String.valueOf(o.getUserId()), "interval", String.valueOf(pkMatchPopup.getSelectedInterval()));
                    }
                });
                popupManager2.dismiss();
            });
        }
        popupManager2.setPopup(pkSearchPopup);
        popupManager2.showAtGravity(Gravity.CENTER);
    }

    /**
     * Stops the early-end countdown, closes its dialog and hides its bar. Used when a pk ends
     * early, when the room switches and on destroy.
     */
    private void stopEarlyEndTimers() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        if (null != earlyEndDialog && earlyEndDialog.isShowing()) {
            earlyEndDialog.dismiss();
        }
        hideEarlyEndView();
    }

    /**
     * Clears the local flag at once and posts the UI update, so isThreePkMatching is already false
     * before the view catches up.
     */
    private void cancelThreePkMatching() {
        DebugLog.info(TAG23, "threePkMatchingCancel");
        threePkMatching = false;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateMatchingState(false, null);
                if (popupManager2.isShowing()) {
                    popupManager2.dismiss();
                }
            }
        });
    }

    /**
     * Posts the host check once, 5000 ms out, and only in happy pk mode with a host above zero.
     * The check does not repeat by itself.
     */
    public synchronized void startCheckHostTimer() {
        DebugLog.info(TAG23, "startCheckHostTimer");
        if (mainHandler != null && isHappyPK() && hostId > 0) {
            createHostCheckRunnable();
            mainHandler.postDelayed(mHostCheckRunnable, 1000 * 5);
        }
    }

    /**
     * Removes a pending host check. If none was posted, nothing happens.
     */
    public synchronized void stopCheckHostTimer() {
        DebugLog.info(TAG23, "stopCheckHostTimer");
        if (mainHandler == null || mHostCheckRunnable == null)
            return;
        mainHandler.removeCallbacks(mHostCheckRunnable);
    }

    /**
     * Closes every dialog and popup, stops all three timers and the host check, and drops the
     * dialog builders so any later show builds them again. inviteeInfo becomes null here, so
     * reshowInviteDialog relies on a later onRoomLoaded having made a new one.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (popupManager2.isShowing()) {
            popupManager2.dismiss();
        }

        if (pkInvitePopup != null && pkInvitePopup.isShowing()) {
            pkInvitePopup.dismiss();
        }

        if (pkMatchPopup != null && pkMatchPopup.isShowing()) {
            pkMatchPopup.dismiss();
        }

        stopEarlyEndTimers();
        sentInviteTimer.cancel();
        receivedInviteTimer.cancel();
        stopCheckHostTimer();

        pkInvitePopup = null;
        pkMatchPopup = null;
        opponentInfo = null;
        inviteeInfo = null;
        if (null != punishmentFinishButton) {
            punishmentButtonVisible = false;
            punishmentFinishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set in bindViews. Only showMatchResult shows it; it is hidden when a pk ends early, when the
     * room switches, when a new cover task runs, on reset and on destroy.
     */
    private TextView punishmentFinishButton;

    /**
     * Details of whoever last invited this side. onRoomMsg fills it and reshowInviteDialog reads
     * it; each room load replaces it with a fresh object.
     */
    private UserDetail inviteeInfo = new UserDetail();

    /**
     * Only one-to-one pk results (pkType 1) can show the button. For example, left 120 and right
     * 80 with the room user on the left shows it, while the same scores with the room user on the
     * right do not.
     */
    @Override
    protected void showMatchResult() {
        super.showMatchResult();
        // The button shows only for the room user on the winning team when that team's score is
        // not negative. On a tie, the right team is tried only if the left does not match.
        if (pkType == 1) {
            PkTeamInfo lp = leftTeam;
            PkTeamInfo rp = rightTeam;
            if (lp != null && rp != null && roomInfo != null) {
                if (lp.score > rp.score) {
                    if (lp.userId == roomInfo.getUserId()
                            && leftTeam.score >= 0
                    ) {
                        if (punishmentFinishButton != null) {
                            punishmentButtonVisible = true;
                            punishmentFinishButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (lp.score < rp.score) {
                    if (rp.userId == roomInfo.getUserId()
                            && rightTeam.score >= 0
                    ) {
                        if (punishmentFinishButton != null) {
                            punishmentButtonVisible = true;
                            punishmentFinishButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // tie: the left team is checked first
                    if (lp.userId == roomInfo.getUserId()
                            && leftTeam.score >= 0
                    ) {
                        if (punishmentFinishButton != null) {
                            punishmentButtonVisible = true;
                            punishmentFinishButton.setVisibility(View.VISIBLE);
                        }
                    } else if (rightTeam.userId == roomInfo.getUserId()
                            && rightTeam.score >= 0) {
                        if (punishmentFinishButton != null) {
                            punishmentButtonVisible = true;
                            punishmentFinishButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void runPendingCoverParamsTask() {
        super.runPendingCoverParamsTask();
        if (null != punishmentFinishButton) {
            punishmentButtonVisible = false;
            punishmentFinishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Overridden empty, so no superclass match task runs in this controller.
     */
    @Override
    protected void runPendingMatchTask() {
    }

    /**
     * Withdraws a sent invite. It clears the waiting flag first, resets the invite view, then
     * sends the query message built for inviteId and logs it. The log entry is written even when
     * no message could be sent.
     */
    public void cancelInvite() {
        waitingInviteResponse = false;

        runOnMainThread(() -> {
            if (pkViewListener != null) pkViewListener.setInviteState(false, true);
        });

        if (mRoomHandle != null && roomInfo != null) {
            mRoomHandle.sendMessage(SnsMessageBuilder.buildInviteQueryRequest(inviteId));
        }
        StatisticsReporter.insertNormalRemarkRaw("happy_pk", "cancel_invite", "" + inviteId);
    }

    /**
     * Leaves three-pk matching only when an invite id is known. pkType returns to 0 and the local
     * matching state is cleared.
     */
    public void cancelThreePkMatch() {
        DebugLog.info(TAG23, "cancelThreePKMatch isThreePKMode() = " + isHappyPK() + " mInviteId = " + inviteId);
        if (mRoomHandle != null && isHappyPK() && inviteId != 0) {
            mRoomHandle.sendMessage(SnsMessageBuilder.buildInviteRejectRequest(inviteId));
            pkType = 0;
            cancelThreePkMatching();
        }
    }

    /**
     * Returns the local invite and matching state to its defaults. It closes the dialogs, drops
     * the builders, clears the three flags, restores both 60000 countdowns and stops the sent
     * timer. clearRoomId also runs it.
     */
    public void reset() {
        if (popupManager2.isShowing()) {
            popupManager2.dismiss();
        }

        if (pkInvitePopup != null && pkInvitePopup.isShowing()) {
            pkInvitePopup.dismiss();
        }

        if (pkMatchPopup != null && pkMatchPopup.isShowing()) {
            pkMatchPopup.dismiss();
        }

        pkInvitePopup = null;
        pkMatchPopup = null;
        matching = false;
        threePkMatching = false;
        waitingInviteResponse = false;
        sentInviteCountdownMs = 60000;
        receivedInviteCountdownMs = 60000;

        sentInviteTimer.cancel();
        if (null != punishmentFinishButton) {
            punishmentButtonVisible = false;
            punishmentFinishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks each dialog on the calling thread, then posts its dismiss to the main thread.
     */
    public void cancelPendingPopups() {
        if (pkInvitePopup != null && pkInvitePopup.isShowing()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pkInvitePopup.dismiss();
                }
            });
        }
        if (pkMatchPopup != null && pkMatchPopup.isShowing()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pkMatchPopup.dismiss();
                }
            });
        }
    }

    /**
     * Fetches the pk channel's app id and channel id for userId in the background, then configures
     * the room controller. usePK true also records the pk room and turns pk mode on; false turns
     * pk mode off. The config is applied only when the room handle is a PushRoomController, and a
     * failed response shows the forced-exit room error instead. Callers here pass source 18 for
     * one-to-one and 21 for three-pk.
     */
    public void joinPkChannel(final long userId, final int source, final boolean usePK) {
        TaskDispatcher.getInstance().submit(new UserLevelTask(
                context, userId, source, new ResultCallback2<ChannelIdParser>() {
            @Override
            public void onResult(ChannelIdParser response) throws Exception {
                if (response.isSuccess()) {
                    String userLeveAgoraId = response.getAppId();
                    String userLeveChannelId = response.getChannelId();
                    DebugLog.info(TAG23, "onResponse appId ** " + userLeveAgoraId + " channelId = " + userLeveChannelId + " roomSource = " + source);
                    if (mRoomHandle instanceof PushRoomController) {
                        ((PushRoomController) mRoomHandle).setAgoraConfig(userLeveAgoraId, userLeveChannelId);
                        if (usePK) {
                            ((PushRoomController) mRoomHandle).setPkRoom(userId, source);
                            ((PushRoomController) mRoomHandle).setPkMode(true);
                        } else {
                            ((PushRoomController) mRoomHandle).setPkMode(false);
                        }
                    }
                } else {
                    AppUtils.showRoomErrorDialog(context, com.galmeto.meshow.room.R.string.kk_room_force_exit_1);
                }
            }
        }));
    }

    /**
     * The dialog is built on first use, after initInviteCallbacks so that searchListener exists,
     * and its dismiss tells the fragment. Any shared popup is closed after the dialog shows.
     */
    public void showInviteSearchPopup() {
        if (context == null) return;
        if (pkMatchPopup == null) {
            initInviteCallbacks();
            pkMatchPopup = new PkInviteDialog.Builder(context, mainHandler, searchListener);
            pkMatchPopup.setOnDismissListener(di -> pkPresenter.onPkInviteDialogDismiss());
            pkMatchPopup.build();
        }
        pkMatchPopup.show();
        if (popupManager2.isShowing()) {
            popupManager2.dismiss();
        }
        StatisticsReporter.insertNormalPage("300", "pk_invite_show");
    }

    /**
     * Reopens the invite dialog for the last inviter recorded by onRoomMsg, continuing the
     * remaining receive countdown.
     */
    public void reshowInviteDialog() {
        showInviteDialog(inviteUserId, inviteeInfo.getName(), inviteeInfo.getPortrait());
    }

    @Override
    protected void initHappyPkViews() {
        super.initHappyPkViews();
    }

    /**
     * Three-pk variant. With accept true, an invite already on screen is refused with the current
     * inviteId and closed before the new one is shown. The dialog's own countdown is cancelled
     * here rather than started.
     */
    public void showInviteReceiveDialog(long userId, String nickname, String portrait, boolean accept) {
        if (context == null) return;
        if (pkInvitePopup == null) {
            initInviteCallbacks();
            pkInvitePopup = new HappyPkAcceptDialog.HappyPkAcceptDialogBuilder(context, mainHandler, inviteResponseListener);
            pkInvitePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (pkInvitePopup != null) {
                        pkInvitePopup.cancelCountdown();
                    }
                }
            });
            pkInvitePopup.build();
        }
        if (pkInvitePopup.isShowing() && accept) {
            sendThreePkRefuseInviteMsg();
            pkInvitePopup.dismiss();
        }
        if (popupManager2 != null && popupManager2.isShowing()) {
            popupManager2.dismiss();
        }

        inviteUserId = userId;
        HappyPkAcceptDialog.HappyPkAcceptDialogBuilder
                happyPkAcceptDialogBuilder = pkInvitePopup;
        happyPkAcceptDialogBuilder.setInviter(nickname, portrait, accept);
        happyPkAcceptDialogBuilder.cancelCountdown();
        happyPkAcceptDialogBuilder.show();
    }

    /**
     * One-to-one variant: the dialog counts down from whatever receivedInviteTimer has left. For
     * example, reopened 20 seconds after onRoomMsg, receivedInviteCountdownMs is about 40000, so
     * the dialog shows about 40 seconds, not 60.
     */
    public void showInviteDialog(long userId, String nickname, String portrait) {
        if (context == null) return;
        if (pkInvitePopup == null) {
            initInviteCallbacks();
            pkInvitePopup = new HappyPkAcceptDialog.HappyPkAcceptDialogBuilder(context, mainHandler, inviteResponseListener);
            pkInvitePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (pkInvitePopup != null) {
                        pkInvitePopup.cancelCountdown();
                    }
                }
            });
            pkInvitePopup.build();
        }
        if (popupManager2 != null && popupManager2.isShowing()) {
            popupManager2.dismiss();
        }

        inviteUserId = userId;
        HappyPkAcceptDialog.HappyPkAcceptDialogBuilder
                happyPkAcceptDialogBuilder = pkInvitePopup;
        happyPkAcceptDialogBuilder.setInviter(nickname, portrait, false);
        happyPkAcceptDialogBuilder.startCountdownWithMillis(receivedInviteCountdownMs);
        happyPkAcceptDialogBuilder.show();
    }

    /**
     * Finds the punishment button and the early-end views inside the given view. The button starts
     * hidden, and a click opens its confirm dialog only while a room handle exists and pkId is
     * above zero. The early-end stub is inflated before its root and button are looked up, because
     * those views only exist after inflation.
     */
    @Override
    public void bindViews(View mainHandler) {
        super.bindViews(mainHandler);
        this.punishmentFinishButton = mainHandler.findViewById(R.id.pk_punishment_finish_btn);
        punishmentButtonVisible = false;
        punishmentFinishButton.setVisibility(View.GONE);
        punishmentFinishButton.setOnClickListener(v -> {
            if (mRoomHandle != null && pkId > 0) {
                punishmentDialog = AppUtils.showDialogFull(context, null,
                        AppUtils.getStringRes(R.string.kk_meshow_punishment_dialog),
                        AppUtils.getStringRes(R.string.kk_ok), new PkPanelConfirmListener(this),
                        AppUtils.getStringRes(R.string.kk_deliver_doll_think), new PkPanelDismissListener(this),
                        false);
            }
        });
        ((ViewStub) mainHandler.findViewById(R.id.kk_early_end_pk_view)).inflate();
        earlyEndPkRoot = mainHandler.findViewById(R.id.kk_early_end_pk_root);
        earlyEndPkButton = mainHandler.findViewById(R.id.early_end_pk_btn);
        earlyEndPkButton.setOnClickListener(v -> {
            showEarlyEndDialog();
            StatisticsReporter.insertRemark("401",
                    "room_pk_early_end_click",
                    new String[]{"roomId", "" + CommonConfig.openRoomId});
        });
    }

    /**
     * Runs after the superclass has handled the room info, so a deferred channel join in
     * pendingAction can now run. Invite data and the sent countdown then go back to their starting
     * values; the received-invite timer keeps running.
     */
    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        if (pkViewListener != null) pkViewListener.setMatchingVisible(false);
        if (pendingAction != null) {
            pendingAction.execute();
            pendingAction = null;
        }
        opponentInfo = null;
        inviteeInfo = new UserDetail();
        sentInviteTimer.cancel();
        sentInviteCountdownMs = 60000;
        receivedInviteCountdownMs = 60000;
    }

    /**
     * A room switch drops the result button and any early-end UI left from the previous room.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        if (null != punishmentFinishButton) {
            punishmentButtonVisible = false;
            punishmentFinishButton.setVisibility(View.GONE);
        }
        stopEarlyEndTimers();
    }

    /**
     * Always true. The mode checks in this class use isHappyPK instead.
     */
    public boolean isThreePkMode() {
        return true;
    }

    @Override
    public void onUserEnter(long usrId) {
    }

    /**
     * Any status ends the sent-invite wait and stops its timer. Known codes map to their tip
     * string; an unknown code is shown as the bare number, so status 4000 gives the toast 4000.
     */
    @Override
    public void onPkModeChanged(int status) {
        waitingInviteResponse = false;
        sentInviteTimer.cancel();
        String msg = status + "";
        switch (status) {
            case 2001:
                msg = context.getString(R.string.kk_invite_tip_2001);
                break;
            case 2005:
                msg = context.getString(R.string.kk_invite_tip_2005);
                break;
            case 3001:
                msg = context.getString(R.string.kk_invite_tip_3001);
                break;
            case 3003:
                msg = context.getString(R.string.kk_invite_tip_3003);
                break;
            case 3004:
                msg = context.getString(R.string.kk_invite_tip_3004);
                break;
            case 3008:
                msg = context.getString(R.string.kk_invite_tip_3008);
                break;
            case 3009:
                msg = context.getString(R.string.kk_invite_tip_3009);
                break;
            case 3010:
                msg = context.getString(R.string.kk_invite_tip_3010);
                break;
            case 3007:
                msg = context.getString(R.string.kk_invite_tip_3007);
                break;
            case 3018:
                msg = context.getString(R.string.kk_invite_tip_3018);
                break;
            case 3020:
                msg = context.getString(R.string.kk_invite_tip_3020);
                break;
            case 3021:
                msg = context.getString(R.string.kk_invite_tip_3021);
                break;
            case 3022:
                msg = context.getString(R.string.kk_invite_tip_3022);
                break;
            case 3023:
                msg = context.getString(R.string.kk_invite_tip_3023);
                break;
            case 3024:
                msg = context.getString(R.string.kk_invite_tip_3024);
                break;
            case 1006:
                msg = context.getString(R.string.kk_invite_tip_1006);
                break;
            case 3017:
                msg = context.getString(R.string.kk_invite_tip_3017);
                break;
            case 3019:
                msg = context.getString(R.string.kk_invite_tip_3019);
                break;
        }
        final String message = msg;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showShortToast(message);
            }
        });
    }

    @Override
    public void onCategoryChanged(int arg0) {
        // arg0 is stored as the number of early ends left. With totalTime 100 and remainTime 95,
        // pkingTime is 5, so the countdown shows if any early ends remain.
        earlyEndTimes = arg0;
        runOnMainThread(() -> {
            int pkingTime = (pkInfo.totalTime - pkInfo.remainTime);
            DebugLog.info(TAG23, "startPKAfterUserInfoInUI pkingTime = " + pkingTime);
            if (pkingTime < 10 && earlyEndTimes > 0) {
                showEarlyEndCountdown();
            }
        });
    }

    /**
     * With pk disabled, even the superclass handler is skipped. States 1006 and 2005 only show a
     * toast and 3003 is ignored; every other state starts the matching UI.
     */
    @Override
    public void onPaidChanged(long roomId, final int state) {
        if (pkDisabled) {
            return;
        }
        super.onPaidChanged(roomId, state);

        if (state == 1006) {
            AppUtils.showShortToast(context.getString(R.string.kk_happy_pk_starting));
        } else if (state == 2005) {
            AppUtils.showShortToast(context.getString(R.string.kk_happy_pk_no_push));
        } else if (state == 3003) {
            // nothing to show for this state
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startMatching();
                }
            });
        }
    }

    /**
     * Only forceType 3 disables pk; any other value turns it back on.
     */
    public void setPkDisabled(int forceType) {
        pkDisabled = forceType == 3;
    }

    /**
     * A match was found. Matching ends, pkType becomes 1, and pkId is stored after the superclass
     * has run. Only a HappyPkPopup or PkMatchPop is closed, so other shared popups stay open.
     */
    @Override
    public void onAudioChanged(long pkId) {
        if (pkDisabled) {
            return;
        }
        matching = false;
        super.onAudioChanged(pkId);
        pkType = 1;
        this.pkId = pkId;

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showShortToast(context.getString(R.string.kk_happy_pk_match_success));
                setMatchingUi(false);
                if (popupManager2 != null && popupManager2.isShowing()) {
                    if (popupManager2.getContent() instanceof HappyPkPopup
                            || popupManager2.getContent() instanceof PkMatchPop) {
                        popupManager2.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onMicDown(long arg0) {
        super.onMicDown(arg0);
    }

    /**
     * An invite id arrived for the sent invite. The wait flag is set, the 60-second sent timer
     * restarts from full, and the invite dialog closes before the view shows the waiting state.
     */
    @Override
    public void onMicOn(long inviteId) {
        waitingInviteResponse = true;
        this.inviteId = inviteId;
        sentInviteCountdownMs = 60000;
        sentInviteTimer.start();

        if (pkMatchPopup != null && pkMatchPopup.isShowing()) {
            pkMatchPopup.dismiss();
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                pkViewListener.setInviteState(true, true);
            }
        });
    }


    /**
     * Outside disabled mode, any local matching ends after the superclass has handled the exit.
     */
    @Override
    public void onUserExit(long otherId) {
        if (pkDisabled) {
            return;
        }

        super.onUserExit(otherId);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                stopMatching();
            }
        });
    }

    /**
     * States 3002 and 3012 only show the invite-cancel toast; any other state resets the invite
     * view to idle.
     */
    @Override
    public void onSeatLeave(long roomId, int state) {
        if (state == 3002 || state == 3012) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(context.getString(R.string.kk_happy_pk_invite_cancel_tip));
                }
            });
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pkViewListener.setInviteState(false, true);
                }
            });
        }
    }

    /**
     * A one-to-one invite arrived. When pk is disabled, it is answered at once with the same
     * message the refuse path uses, and nothing is shown. Otherwise the inviter's details go into
     * inviteeInfo and the 60-second receive timer starts over. This method only shows the
     * indicator; the dialog itself comes from showInviteDialog or reshowInviteDialog.
     */
    @Override
    public void onRoomMsg(long inviteUserId, long level, String nickname, String portrait) {
        DebugLog.info("HappyPKManager", "onInvitePK portrait = " + portrait);
        if (pkDisabled) {
            if (mRoomHandle != null) {
                mRoomHandle.sendMessage(SnsMessageBuilder.buildInviteRequest(inviteUserId));
            }
            return;
        }

        super.onRoomMsg(inviteUserId, level, nickname, portrait);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                inviteCountingDown = true;
                if (pkViewListener != null) {
                    pkViewListener.setInviteShown(true);
                }

                inviteeInfo.setName(nickname);
                inviteeInfo.setLevel((int) level);
                inviteeInfo.setPortrait(portrait);
                HappyPkController.this.inviteUserId = inviteUserId;
                receivedInviteCountdownMs = 60000;
                receivedInviteTimer.start();
            }
        });
    }

    /**
     * Every non-null pk info first sends the open message and clears three-pk matching, even for
     * types that are then ignored. The outer test reads pkInfo.pkType, while the inner branches
     * read the inherited pkType field after super.onPkInfo. Type 1 joins teamA's channel with
     * source 18. Type 2 records teamC as host, leaves the waiting state and joins teamC with
     * source 21. Without room info yet, the join is parked in pendingAction.
     */
    @Override
    public void onPkInfo(PkInfo pkInfo) {
        if (pkDisabled) {
            return;
        }
        if (pkInfo != null) {
            sendPkOpenMsg();
            threePkMatching = false;
            int status = pkInfo.pkType;

            // Only pk types 1 and 2 are handled. Any other type just clears
            // threePkMatching after the open message is sent.
            if (status == 1 || status == 2) {
                matching = false;
                super.onPkInfo(pkInfo);

                if (pkInfo != null) {
                    if (pkType == 1) {
                        if (pkInfo.teamA != null) {
                            if (roomInfo == null) {
                                pendingAction = new Task2() {
                                    @Override
                                    public void execute() {
                                        joinPkChannel(pkInfo.teamA.userId, 18, true);
                                    }
                                };
                            } else {
                                joinPkChannel(pkInfo.teamA.userId, 18, true);
                            }
                        }
                    } else if (pkType == 2) {
                        if (pkInfo.teamC != null) {
                            // In three-pk the third team's userId becomes the host. This gates
                            // isHostOf, the host timer and video stacking.
                            hostId = pkInfo.teamC.userId;
                        }
                        cancelThreePkMatching();
                        if (pkInfo.teamC != null) {
                            if (roomInfo == null) {
                                pendingAction = new Task2() {
                                    @Override
                                    public void execute() {
                                        joinPkChannel(pkInfo.teamC.userId, 21, true);
                                    }
                                };
                            } else {
                                joinPkChannel(pkInfo.teamC.userId, 21, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The host check runnable calls this with state 2.
     */
    public void sendThreePkHostOnlineState(long actorId, int state) {
        DebugLog.info(TAG23, "sendThreePKHostOnlineState mAction = " + mRoomHandle +
                " isThreePKMode() = " + isHappyPK() +
                " state = " + state + " pkInfo = " + pkInfo +
                " mHostId = " + hostId + " userId = " + actorId);
        // A host state goes out only for the recorded host, only for states 1 and 2, and only when
        // a pk is known to supply pkId.
        if (isHappyPK() && pkInfo != null && actorId > 0 && actorId == hostId
                && (state == 1 || state == 2)
                && mRoomHandle != null) {
            mRoomHandle.sendMessage(SnsMessageBuilder.buildPkStateRequest(pkInfo.pkId, state));
        }
    }

    /**
     * Three-pk opponent info; pkType becomes 2 first. A user id of 0 or less means no second
     * opponent has joined yet, so the view shows waiting_opponent. Otherwise the nickname is kept
     * for a later cancel tip and the view waits for the pk to start.
     */
    @Override
    public void onInvite(long userId, String nickname, String portrait) {
        DebugLog.info(TAG23, "onThreePKOpponetInfo   userId = " + userId +
                "  nickname = " + nickname +
                "  portrait = " + portrait);
        pkType = 2;
        if (userId <= 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startThreePkMatching(PkWaitState.waiting_opponent,
                            AppUtils.getStringRes(R.string.kk_meshow_three_pk_waiting_opponent_tip));
                }
            });
        } else {
            opponentNickname = nickname;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startThreePkMatching(PkWaitState.waiting_pk_start,
                            AppUtils.getStringRes(R.string.kk_three_pk_waiting_start_tip));
                }
            });
        }
    }

    @Override
    public void onUserUpdate(long inviteId) {
        DebugLog.info(TAG23, "onThreePKAcceptInvite inviteId = " + inviteId);
    }

    /**
     * The accepted opponent backed out, so matching drops back to waiting_opponent with a tip
     * naming them, or an empty name if none was kept.
     */
    @Override
    public void onSeatExchanged(final long inviteId, final long userId) {
        DebugLog.info(TAG23, "onThreePKCancelAcceptedInvite inviteId = " + inviteId + "  userId = " + userId);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startThreePkMatching(PkWaitState.waiting_opponent,
                        AppUtils.getStringFormatted(R.string.kk_three_pk_opponent_cancel_tip,
                                TextUtils.isEmpty(opponentNickname) ? "" : opponentNickname));
            }
        });
    }

    /**
     * A three-pk invite. The inviter becomes the host right away, before the dialog is shown on
     * the main thread.
     */
    @Override
    public void onSeatMessage(long inviteId, long userId, String nickname, String portrait) {
        DebugLog.info(TAG23, "onThreePKInvite inviteId = " + inviteId + "  userId = " + userId + "  nickname = " + nickname + "  portrait = " + portrait);
        hostId = userId;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The inviteId is passed as the user id, and is kept in inviteId for the dialog's
                // replies after any earlier invite is refused.
                showInviteReceiveDialog(inviteId, nickname, portrait, true);
                HappyPkController.this.inviteId = inviteId;
            }
        });
    }

    /**
     * Takes pkType as a parameter because onUserMoved sets the field to 0 right after calling
     * this, so the posted toast still sees the old value. For pkType 2 only the toast shows;
     * otherwise the invite dialog is also closed.
     */
    private void showInviteCancelToast(final int pkType) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (pkType == 2) {
                    AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_meshow_three_pk_accepted_invite_cancel_tip));
                } else {
                    AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_meshow_three_pk_invite_cancel_tip));
                    if (pkInvitePopup != null && pkInvitePopup.isShowing()) {
                        pkInvitePopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * If the moved user is the local user id from AppSettings, that user's own three-pk invite has
     * ended: a toast shows, pkType becomes 0 and matching is cleared. If anyone else left,
     * matching goes back to waiting_opponent with no toast, since the tip is null.
     */
    @Override
    public void onUserMoved(long inviteId, long userId) {
        DebugLog.info(TAG23, "onThreePKInviteCancel inviteId = " + inviteId + "  userId = " + userId);
        if (userId == AppSettings.getInstance().getUserId()) {
            showInviteCancelToast(pkType);
            pkType = 0;
            cancelThreePkMatching();
        } else {
            opponentNickname = null;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startThreePkMatching(PkWaitState.waiting_opponent, null);
                }
            });
        }

    }

    /**
     * While waiting on a sent invite, a result of 0 or less with a user id of 0 or more is a
     * refusal: waiting ends and an info dialog explains it. Otherwise, 3012 shows the cancel
     * dialog and other results are ignored. For example, waiting with retState -1 shows the
     * refusal, and 3012 shows the cancel dialog whether or not the user is waiting.
     */
    @Override
    public void onVolumeChanged(long inviteUserId, int retState) {
        if (inviteUserId >= 0 && waitingInviteResponse
                && retState <= 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    waitingInviteResponse = false;
                    if (pkViewListener != null) pkViewListener.setInviteState(false, true);
                    AppUtils.showInfoDialog(context, context.getString(R.string.kk_happy_pk_invite_refuse_tip));
                }
            });
        } else if (retState == 3012) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showInfoDialog(context, context.getString(R.string.kk_happy_pk_invite_cancel_tip));
                }
            });
        }
    }

    /**
     * Handles a pk that ended early, but only for the pk this controller holds. It stops the
     * early-end UI, shows a toast when the actor who ended it is not this room's user, ends any
     * invite wait and hides the punishment button.
     */
    @Override
    public void onSeatChangeCountdown(long pkId, long actorId, int storeAddValue) {
        super.onSeatChangeCountdown(pkId, actorId, storeAddValue);
        if (this.pkId == pkId) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    stopEarlyEndTimers();
                    ObjectUtils.ifNotEmpty(roomInfo, room -> {
                        if (actorId != room.getUserId()) {
                            AppUtils.showShortToastById(R.string.kk_pk_opponent_use_early_end);
                        }
                    });
                    waitingInviteResponse = false;
                    if (pkViewListener != null) pkViewListener.setInviteState(false, true);
                    if (null != punishmentFinishButton) {
                        punishmentButtonVisible = false;
                        punishmentFinishButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        if (punishmentButtonVisible) {
            if (punishmentFinishButton != null) {
                punishmentFinishButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clearing the room also resets all invite and matching state.
     */
    @Override
    public void clearRoomId() {
        super.clearRoomId();
        reset();
    }

    /**
     * Places a pk video surface on the main thread; a null surface is ignored. In three-pk the
     * host's surface is drawn as a media overlay and the others are inserted beneath it; in any
     * other mode the layout keeps just one surface. The size comes from getPkPosition as fractions
     * of a holder whose width is CommonConfig.minScreenHeight and whose height is three quarters
     * of that, pushed down by 83 dp.
     */
    public void addVideoView(final long userId, final SurfaceView surfaceV) {
        DebugLog.info(TAG23, "addView 1  userId =" + userId + " ** surfaceV = " + surfaceV
                + " ** mHostId = " + hostId +
                " ** mChildViews = " + childViews);
        if (surfaceV == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (pkVideoLayout != null) {
                    if (pkType == 2) {
                        // the host's view is drawn as a media overlay
                        if (userId == hostId) {
                            surfaceV.setZOrderMediaOverlay(true);
                        } else {
                            surfaceV.setZOrderMediaOverlay(false);
                        }
                        // other views go below the host's view when it is already added
                        if (hostId > 0 && childViews != null && childViews.size() > 0
                                && childViews.containsKey(hostId)) {
                            // Index 0 puts the new surface first in child order, so the host's
                            // view stays after it.
                            View llInviteView = childViews.get(hostId);
                            if (llInviteView != null && pkVideoLayout.indexOfChild(llInviteView) >= 0) {
                                pkVideoLayout.addView(surfaceV, 0);
                            } else {
                                pkVideoLayout.addView(surfaceV);
                            }
                        } else {
                            pkVideoLayout.addView(surfaceV);
                        }
                    } else {
                        // Outside three-pk only one video is shown, so any earlier view is dropped
                        // from the layout and from childViews.
                        pkVideoLayout.removeAllViews();
                        childViews.clear();
                        pkVideoLayout.addView(surfaceV);
                    }

                    // For example, with minScreenHeight 1080 the holder is 1080 by 810. A region
                    // with x 0.5, y 0, w 0.5 and h 1 gives a 540 by 810 view with leftMargin 540
                    // and topMargin of 83 dp plus 0.
                    int mVideoHolderTotalRealWidth = CommonConfig.minScreenHeight;
                    int mVideoHolderTotalRealHeight = (int) (mVideoHolderTotalRealWidth * 3.0F / 4.0F);
                    Region2 pkRegion = getPkPosition(userId);
                    // The cast holds because addView has already run, and a RelativeLayout gives
                    // its children RelativeLayout params.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceV.getLayoutParams();
                    if (pkRegion != null) {
                        params.width = (int) (pkRegion.w * mVideoHolderTotalRealWidth);
                        params.height = (int) (pkRegion.h * mVideoHolderTotalRealHeight);
                        params.topMargin = AppUtils.dpToPxApp(83.0F) + (int) (pkRegion.y * mVideoHolderTotalRealHeight);
                        params.leftMargin = (int) (pkRegion.x * mVideoHolderTotalRealWidth);
                        DebugLog.info(TAG23, "addView 8 params.width = " + params.width + " ** params.height = " + params.height
                                + " ** params.topMargin = " + params.topMargin + " ** params.leftMargin = " + params.leftMargin);
                    } else {
                        // Without a region the view falls back to the right half of the holder:
                        // width and leftMargin are half of minScreenHeight, and height is three
                        // quarters of it.
                        params.width = CommonConfig.minScreenHeight / 2;
                        params.height = CommonConfig.minScreenHeight * 3 / 4;
                        params.topMargin = AppUtils.dpToPxApp(83.0F);
                        params.leftMargin = CommonConfig.minScreenHeight / 2;
                    }
                    surfaceV.setLayoutParams(params);
                    // Only the first surface for each user is recorded. A later surface for the
                    // same id is laid out but not stored.
                    View view = childViews.get(userId);
                    if (view == null) {
                        childViews.put(userId, surfaceV);
                    }
                }
            }
        });
    }

    /**
     * Removes one user's surface from both the map and the layout on the main thread. An unknown
     * uid does nothing.
     */
    public void removeVideoView(final long uid) {
        DebugLog.info(TAG23, "removeView  uid = "
                + uid + " mChildViews = " + childViews +
                " pkVideoLayout = " + pkVideoLayout);
        if (childViews == null || pkVideoLayout == null) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (childViews.containsKey(uid)) {
                    View view = childViews.remove(uid);
                    if (view != null && pkVideoLayout.indexOfChild(view) >= 0) {
                        DebugLog.info(TAG23, "removeView  2 remove uid = " + uid);
                        pkVideoLayout.removeView(view);
                    }
                }
            }
        });
    }

    /**
     * Empties the map and the layout together so the two stay in step.
     */
    public void removeAllViews() {
        DebugLog.info(TAG23, "removeAllView" + "    mChildViews = " + childViews + " pkVideoLayout = " + pkVideoLayout);
        if (childViews == null
                || pkVideoLayout == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (childViews != null) {
                    childViews.clear();
                }
                if (pkVideoLayout != null) {
                    pkVideoLayout.removeAllViews();
                }
            }
        });
    }

    /**
     * Also forgets the opponent name and the host check. Nulling the runnable makes the next
     * startCheckHostTimer build a new one.
     */
    @Override
    public void clearPkPositions() {
        super.clearPkPositions();
        opponentNickname = null;
        stopCheckHostTimer();
        mHostCheckRunnable = null;
    }

    /**
     * Sets the flag, shows a non-empty tip as a toast, moves the view into the given wait state
     * and closes any shared popup.
     */
    private void startThreePkMatching(HappyPkController.PkWaitState state, String tip) {
        DebugLog.info(TAG23, "threePkMatching  matchingState = " + state);
        threePkMatching = true;
        if (!TextUtils.isEmpty(tip)) {
            AppUtils.showShortToast(tip);
        }
        updateMatchingState(true, state);
        if (popupManager2.isShowing()) {
            popupManager2.dismiss();
        }
    }

    private void updateMatchingState(boolean matching, HappyPkController.PkWaitState state) {
        if (pkViewListener != null) pkViewListener.setMatchingState(matching, state);
    }

    private void setMatchingUi(boolean show) {
        if (pkViewListener == null) return;
        pkViewListener.setMatchingVisible(show);
    }

    /**
     * Callbacks from the invite dialog: opening the search, or inviting a user with a chosen
     * interval.
     */
    public interface PkInviteListener {
        void onSearchClick();

        void onInviteSelected(long receiverUserId, long interval, UserDetail receiverDetail);
    }

    /**
     * Answers from the accept dialog. useQuery selects the three-pk messages instead of the
     * one-to-one ones.
     */
    public interface InviteResponseListener {
        void onAcceptResult(boolean useQuery);

        void onRefuseResult(boolean useQuery);
    }

    /**
     * waiting_opponent means no second opponent has joined yet; waiting_pk_start means both are
     * present and the pk has not begun.
     */
    public enum PkWaitState {
        waiting_opponent, waiting_pk_start
    }

    /**
     * After the superclass has handled it, the fragment's pk view is reset if a listener exists.
     */
    @Override
    public void onWipeCrySuccess(WipeCrySuccessInfo info) {
        super.onWipeCrySuccess(info);
        ObjectUtils.ifNotEmpty(pkViewListener, HappyPkController.PkViewListener::reset);
    }
}
