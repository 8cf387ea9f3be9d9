/*
 * Runs the vertical live-push room screen and adds PK (match, invite, team and happy PK) features
 * on top of the base push fragment. initHelpers() builds the PK, props, season-rank, paster and
 * layout helpers and hands each one a listener object declared here. The listeners route clicks,
 * PK lifecycle events and socket messages back into the fragment. The fragment decides layout,
 * popups and mic or game access by asking happyPkManager through isHappyPkActive() and
 * isPkInProgress(). The match, invite and happy-PK popups all share one popWindow, and the current
 * content is dismissed before new content is shown. Deferred work sits in pendingPkTask until a
 * later PK callback runs it once.
 */
package com.galmeto.meshow.push.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.parser2.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.LongKey;
import com.galmeto.kkcommon.struct.PkProp;
import com.galmeto.kkcommon.struct.RoomUser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomPrize;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.bar.HappyPkController;
import com.galmeto.meshow.push.bar.PasterPanel;
import com.galmeto.meshow.push.bar.PkMatchingButton;
import com.galmeto.meshow.push.panel.AbstractPushPanel;
import com.galmeto.meshow.push.panel.DismissCallback;
import com.galmeto.meshow.push.panel.PresenterDelegate;
import com.galmeto.meshow.push.panel.PreviewView;
import com.galmeto.meshow.push.panel.ProgramEndCountdownPanel;
import com.galmeto.meshow.push.popup.HappyPkPopup;
import com.galmeto.meshow.push.popup.PkInvitePop;
import com.galmeto.meshow.push.popup.PkMatchPop;
import com.galmeto.meshow.room.UI.vert.mgr.hourRank.HourRankManager;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.poplayout.PropsPopup;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.overlay2.DelegatingController;
import com.galmeto.meshow.room.overlay2.PkEntranceManager;
import com.galmeto.meshow.room.overlay2.PkPropsHost;
import com.galmeto.meshow.room.overlay2.PopupController;
import com.galmeto.meshow.room.overlay2.PopupController2;
import com.galmeto.meshow.room.overlay2.RoomControl;
import com.galmeto.meshow.room.overlay2.RoomViewCallback;
import com.galmeto.meshow.room.overlay2.VideoCoverLayer;
import com.galmeto.meshow.room.pkseason.PKSeasonRankPanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeshowVertPushFragment extends BaseMeshowVertPushFragment {

    private final static String TAG = MeshowVertPushFragment.class.getSimpleName();

    /**
     * Match popup content. showMatchPop() creates it on first use and reuses it after that.
     */
    private PkMatchPop pkMatchView;
    /**
     * Cancel listener for the match popup. startRetryCountdown() builds it once, before the popup
     * is constructed.
     */
    private PkMatchPop.MatchCancelListener pkMatchListener;
    /**
     * Happy PK popup content. refreshInvitedVipText() creates it on first use, together with its
     * season-rank data listener.
     */
    private HappyPkPopup happyPkPopup;
    /**
     * Invite popup content. showInviteDialog() creates it on first use.
     */
    private PkInvitePop pkInviteView;
    /**
     * User-id keys serialized with Gson into CommonSetting's check-click value.
     * refreshInvitedVipText() creates the list and appends to it.
     */
    private List<LongKey> clickedPkIds;
    /**
     * Set by markPkPending(). Cleared by resetReconnectState(), which runs on live start and on
     * game change.
     */
    private boolean pkPending = false;

    /**
     * initHelpers() creates every helper below. The ones built through addPanel() store that
     * call's return value.
     */
    private VideoCoverLayer pushLayoutHelper;
    private PkMatchingButton threeMatchingHelper;
    protected PasterPanel pkRoomHelper;
    private HappyPkController happyPkManager;
    private PropsPopup pkResultHelper;
    private PkEntranceManager giftHelper;
    private PKSeasonRankPanel pkTogetherHelper;
    private HourRankManager hourRankHelper;
    private PopupController2 carouselHelper;

    /**
     * Looked up in initHelpers(). pkStateListener.setInviteShown() shows or hides it, and clicking
     * it runs acceptClickListener.
     */
    private View happyPkAcceptBtn;
    /**
     * Receives the preview screen's callbacks. initHelpers() passes it into PreviewView.
     */
    private PreviewView.PreviewListener previewListener = new PreviewView.PreviewListener() {
        @Override
        public void onSettingsChanged() {
            // The push manager restarts only when a room view exists.
            if (getRoomView() != null) {
                getRoomView().restartPushManager();
            }
        }

        @Override
        public void onMultiVideoSelected() {
            getRoomView().changeToMultiAudioOrVideoPush(false);
        }

        @Override
        public void onSignRequired() {
            getRoomView().hideFocusView();
            // The preview focus mark is hidden before the network check that may start the live
            // stream.
            checkNetworkBeforeLive();
            // Reports the sign action to statistics under fixed page ids.
            com.galmeto.kkcommon.util.StatisticsReporter.insertNormalPage("400", "40001");
        }

        @Override
        public void onLiveSelected() {
            getRoomView().changeVideoPush();
        }

        @Override
        public void onVoicePartySelected() {

        }

        @Override
        public void onBeautyClicked() {
            if (pushBottomBar != null) {
                pushBottomBar.showBeautyPanel();
            }
        }

        @Override
        public int getRoomId() {
            // Answers the preview's room id query with getRoomType().
            return getRoomType();
        }

        @Override
        public void onCameraSwitch() {
            getRoomView().switchCamera();
        }
    };

    private PreviewView previewHelper;
    /**
     * Reopens the invite dialog kept by happyPkManager. It relies on initHelpers() having created
     * the controller.
     */
    View.OnClickListener acceptClickListener = view -> {
        happyPkManager.reshowInviteDialog();
    };

    /**
     * Props host handed to PropsPopup in initHelpers(). It turns taps on PK props into a detail
     * view or a use request.
     */
    PkPropsHost carouselEventListener = new PkPropsHost() {
        @Override
        public void onPropClick(PkProp q, View view) {
            if (q == null) {
                return;
            }
            // The popup is anchored to the tapped view before any detail is shown, so the detail
            // uses that anchor.
            if (pkResultHelper != null) {
                pkResultHelper.anchorTo(view);
            }
            // A prop with none left opens its detail. Otherwise its use is requested, unless stealth
            // mode is on, in which case a toast is shown instead.
            if (q.count == 0) {
                if (pkResultHelper != null) {
                    pkResultHelper.showPropDetail(q);
                }
            } else {
                if (CommonSetting.getInstance().isStealth()) {
                    AppUtils.showShortToast(getString(R.string.kk_mystery_cant_date));
                } else {
                    // The request is built from the prop id and sent over the push controller's
                    // socket.
                    pushController.sendMessage(SnsMessageBuilder.buildPropRequest(q.id));
                }
            }

        }

        // A long press shows the detail whatever the prop count is, including props that still
        // have uses left.
        @Override
        public void onPropLongClick(PkProp q, View view) {
            if (q == null) {
                return;
            }
            if (pkResultHelper != null) {
                pkResultHelper.anchorTo(view);
            }
            if (pkResultHelper != null) {
                pkResultHelper.showPropDetail(q);
            }
        }

        @Override
        public void onPropUsed(long p0, String p1, PkProp p2, boolean p3, boolean p4, boolean p5) {
            if (p2 == null) {
                return;
            }
            // A prop use with a null prop adds no chat line. Otherwise all values are forwarded
            // unchanged.
            roomMessageManager.addUserMessage(p0, p1, p2, p3, p4, p5);
        }

        @Override
        public RoomUser getSelfUser() {
            if (happyPkManager != null) {
                happyPkManager.getLeftTeam();
            }
            return null;
        }

        // Always returns null, like getSelfUser().
        @Override
        public RoomUser getCurrentUser() {
            if (happyPkManager != null) {
                happyPkManager.getRightTeam();
            }
            return null;
        }
    };

    /**
     * Taps on the matching button open the match popup for the wait state that the button reports.
     */
    PkMatchingButton.MatchingClickListener pkMatchActionListener = new PkMatchingButton.MatchingClickListener() {
        @Override
        public void onMatchingClick(HappyPkController.PkWaitState pkState) {
            showMatchPop(pkState);

        }
    };

    /**
     * HappyPkController calls these to change the fragment's PK widgets.
     */
    HappyPkController.PkViewListener pkStateListener = new HappyPkController.PkViewListener() {
        @Override
        public void reset() {
            // Clears the room cover when the controller resets.
            getRoomView().setCover(null);
        }

        @Override
        public void setMatchingVisible(boolean visible) {
            if (threeMatchingHelper != null) {
                threeMatchingHelper.showMatchingButton(visible);
            }
        }

        @Override
        public void setInviteShown(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden button takes no layout space.
            happyPkAcceptBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setInviteState(boolean item, boolean step) {
            // item toggles the inviting button. step, when true, also closes whatever the shared
            // popup shows.
            if (threeMatchingHelper != null) {
                threeMatchingHelper.showInvitingButton(item);
            }
            if (step) {
                popWindow.dismiss();
            }
        }

        @Override
        public void setMatchingState(boolean enable, HappyPkController.PkWaitState pkState) {
            ImLogger.info(TAG, "onChangeThreeMatchingBtnState visible = " + enable + " matchingState = " + pkState);
            if (threeMatchingHelper != null) {
                threeMatchingHelper.setVisibleWithState(enable, pkState);
            }
        }
    };

    /**
     * Room callbacks handed to HappyPkController. PK start, end and result events come through
     * here.
     */
    RoomViewCallback pkEventListener = new RoomViewCallback() {
        @Override
        public void onNameClick(long position) {
            notifyChatUser(position);
        }

        @Override
        public void onPkRankPopupShow() {

        }

        @Override
        public void onPkWinResult(boolean win) {

        }

        @Override
        public void onPkRoundEnd() {
            ImLogger.info(TAG, "endPK");
        }

        @Override
        public void onThreePkInfo(com.galmeto.kkcommon.struct.PkInfo pkInfo) {
            ImLogger.info(TAG, "onPKShow");
            // A deferred seat request runs at most once. The field is cleared after it runs, and a
            // later onPkStart() overwrites any task that never ran.
            Task2 task = pendingPkTask;
            if (task != null) {
                task.execute();
                pendingPkTask = null;
            }
        }

        @Override
        public void onPkHide() {
            ImLogger.info(TAG, "onPKHide");
            // Takes the gift panel out of its PK mode, if the panel exists.
            if (giftPanel != null) {
                giftPanel.endPk();
            }
        }

        @Override
        public void onPkStart(com.galmeto.kkcommon.struct.PkInfo pkInfo) {
            ImLogger.info(TAG, "startPK");
            if (giftPanel != null) {
                // The gift panel enters PK mode with the new PK's info before any seat request
                // goes out.
                giftPanel.startPk(pkInfo);
            }
            if (happyPkManager != null) {
                if (!happyPkManager.isVideoLayoutReady()) {
                    // Outside the four-three layout the seat request waits until the PK view
                    // reports onThreePkInfo(). The task checks isHappyPkActive() again when it runs, so
                    // nothing is sent if the PK ended in between.
                    pendingPkTask = new Task2() {
                        @Override
                        public void execute() {
                            if (isHappyPkActive()) {
                                pushController.sendMessage(SnsMessageBuilder.buildSeatRequest());
                            }
                        }
                    };
                } else {
                    // In the four-three layout the seat request is sent immediately instead of
                    // waiting for onThreePkInfo().
                    if (isHappyPkActive()) {
                        pushController.sendMessage(SnsMessageBuilder.buildSeatRequest());
                    }
                }
                // Both ranks are fetched only when both teams are known. Each team's actor gets
                // its own fetch.
                if (happyPkManager.getLeftTeam() != null && happyPkManager.getRightTeam() != null) {
                    if (pkTogetherHelper != null) {
                        pkTogetherHelper.fetchActorRank(happyPkManager.getLeftTeam().userId);
                        pkTogetherHelper.fetchActorRank(happyPkManager.getRightTeam().userId);
                    }
                }
            }
            // getRoomBackground() returns null while a happy PK is active, so this clears the
            // background. runOnMainThread keeps the view change on the main thread.
            if (isHappyPkActive()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getRoomView().setBackground(getRoomBackground());
                    }
                });
            }
        }

        @Override
        public void onThreePkEnd(com.galmeto.kkcommon.struct.PkInfo pkInfo) {
            // Three-PK end takes the same cleanup path as team PK end.
            onJoinPkEnd(pkInfo);
        }

        @Override
        public void onAttentionClick(long roomId12) {
            // Boxes the room id for requestFollow().
            requestFollow(Long.valueOf(roomId12));
        }

        // Team PK start hides the season panel and tells the hour rank that a PK has begun.
        // onTeamPkEnd() reverses both steps.
        @Override
        public void onTeamPkInfo(com.galmeto.kkcommon.struct.PkInfo pkInfo) {
            ImLogger.info(TAG, "onHappyPKStart");
            runOnMainThread(() -> {
                ObjectUtils.ifNotEmpty(pkTogetherHelper, t -> t.onPanelHide());
                ObjectUtils.ifNotEmpty(hourRankHelper, r -> r.onStartPK());
            });
        }

        @Override
        public void onTeamPkEnd(com.galmeto.kkcommon.struct.PkInfo pkInfo) {
            ImLogger.info(TAG, "onHappyPKEnd");
            // PK cleanup runs first. The season entrance, season panel and hour rank updates
            // follow on the main thread.
            onJoinPkEnd(pkInfo);
            runOnMainThread(() -> {
                ObjectUtils.ifNotEmpty(happyPkManager, k -> k.hideSeasonEntranceView());
                ObjectUtils.ifNotEmpty(pkTogetherHelper, t -> t.onPanelShow());
                ObjectUtils.ifNotEmpty(hourRankHelper, r -> r.onEndPK());
            });
        }

        @Override
        public View getVideoView() {
            // The PK controller uses the room container as its video view.
            return getRoomContainer();
        }

        @Override
        public void setRankDanVisibility(int count) {

        }

        @Override
        public void setLoading(boolean isEnable) {
            // The loading flag maps to the notice message in the chat area.
            if (roomMessageManager != null) {
                roomMessageManager.showNoticeMessage(isEnable);
            }
        }

        @Override
        public boolean isGiftBlocked() {
            // Blocked while checkLoggedIn() finds no login (it then opens the login).
            return checkLoggedIn();
        }

        @Override
        public void onPkActorNotice(long userId) {
            // Name notices from PK actors reach the chat only during a happy or team PK.
            if (isHappyPkActive()) {
                notifyChatUser(userId);
            }
        }

        @Override
        public void onPkResultShow(long score) {
            // A result with a score of zero or less changes nothing.
            if (score <= 0L)
                return;
            runOnMainThread(() -> {
                // pendingTask, if one is set, runs once and is cleared. The props views are then
                // cleared.
                Task2 task = pendingTask;
                if (task != null) {
                    task.execute();
                    pendingTask = null;
                }
                if (pkResultHelper != null) {
                    pkResultHelper.clearViews();
                }
            });
        }

        @Override
        public void onSeasonEntranceClick(long userId) {
            // Season entrance clicks open the season rank of the given user.
            if (pkTogetherHelper != null) {
                pkTogetherHelper.showSeasonRank(userId);
            }
        }

        @Override
        public void onWipeCryUserClick(long userId) {
            // Taps on a user's entry open the PopupController2 popup for that user.
            if (carouselHelper != null) {
                carouselHelper.showPopup(userId);
            }
        }

        @Override
        public void onRankDanClick(long userId) {
            // Rank-dan clicks open the user's history in the season panel.
            if (pkTogetherHelper != null) {
                pkTogetherHelper.showHistory(userId);
            }
        }

        @Override
        public void showGift(Gift gift, RoomMember self, int privilege) {

        }

        @Override
        public void onPkRankPopupDismiss() {

        }
    };

    /**
     * Popup controller handed to PopupController2. show and onDismiss toggle all room dialogs, and
     * dismiss closes every open popup through showForceExitNetError().
     */
    public PopupController carouselEventListenerAlt = new PopupController() {
        @Override
        public void show() {
            roomDialogManager.showAll();
        }

        @Override
        public void dismiss() {
            showForceExitNetError();
        }

        @Override
        public void setTimeout(long pkResult) {
            // The value passes straight to notifyChatUser().
            notifyChatUser(pkResult);
        }

        @Override
        public void onDismiss() {
            roomDialogManager.hideAll();
        }
    };

    /**
     * Fires when VideoCoverLayer changes the video layout. It copies the new params onto the PK
     * cover during a PK and moves the danmaku bottom margin to the chat height.
     */
    VideoCoverLayer.LayoutListener pkDialogListener = new VideoCoverLayer.LayoutListener() {
        @Override
        public void onLayoutChanged(RelativeLayout.LayoutParams lp) {
            if (isHappyPkActive()) {
                happyPkManager.setPkCoverLayoutParams(lp);
            }
            if (danmakuLayer != null) {
                danmakuLayer.setBottomMargin(roomMessageManager.getChatHeight(), isHappyPkActive());
            }
        }
    };

    @Override
    public void markPkPending() {
        // The flag is only read and cleared by resetReconnectState().
        pkPending = true;
    }

    @Override
    protected RoomMemMenuPop.MenuActionListener getPopLayoutListener() {
        // Wraps the base menu listener without overriding any action.
        return new RoomMemMenuPop.DelegatingMenuListener(super.getPopLayoutListener()) {
        };
    }

    @Override
    @NonNull
    protected PresenterDelegate createTopBarActions() {
        // Keeps the base top bar actions and forwards both calls to them unchanged.
        PresenterDelegate base = super.createTopBarActions();
        return new PresenterDelegate() {
            @Override
            public void reset() {
                base.reset();
            }

            @Override
            public void dismiss() {
                base.dismiss();
            }
        };
    }

    /**
     * The start step is skipped while the preview screen is showing. Without a preview helper the
     * base class decides.
     */
    @Override
    protected boolean shouldSkipStart() {
        if (previewHelper != null) {
            return previewHelper.isPreviewVisible();
        }
        return super.shouldSkipStart();
    }

    @Override
    protected RoomControl createBottomBarActions() {
        // Bottom bar actions from the base class, with PK checks added in front of the mic, game
        // center and exitRoom actions.
        return new DelegatingController(super.createBottomBarActions()) {
            @Override
            public void setMicMute(long micUserId, boolean toggle) {
                super.setMicMute(micUserId, toggle);
            }

            @Override
            public void showPaster() {
                // Opening the paster clears the "more" red dot first.
                if (pushBottomBar != null) {
                    pushBottomBar.setMoreRedPointVisible(false);
                }
                if (pkRoomHelper != null) {
                    pkRoomHelper.showPasterPopup();
                }
            }

            @Override
            public boolean openMic() {
                // The mic stays closed during any PK or matching: the bottom popup closes, a toast
                // explains, and false tells the caller nothing opened.
                if (isHappyPkActive() || isPkInProgress()) {
                    pushBottomBar.dismissPopup();
                    AppUtils.showShortToast(getContext().getString(R.string.kk_happy_pk_pking_no_mic));
                    return false;
                }
                return super.openMic();
            }

            @Override
            public void exitRoom() {
                // When the mic seat layout is enabled, a confirmation comes first, and confirming
                // closes the menu and opens the happy PK popup. Otherwise the first matching case
                // wins: matching shows the match popup, a pending invite shows the invite dialog,
                // and anything else opens the happy PK popup.
                if (micSeatManager != null && micSeatManager.isLayoutEnabled()) {
                    AppUtils.showDialogFull(getRoomView(), null, getResourceString(R.string.kk_open_pk_msg), getResourceString(R.string.kk_confirm),
                            (di, which) -> {
                                di.dismiss();
                                closeMenu();
                                refreshInvitedVipText();
                            }, getString(R.string.kk_cancel), (di, which) -> di.dismiss(), true);
                    return;
                }
                if (isPkInProgress()) {
                    // A null wait state goes into the match popup.
                    showMatchPop(null);
                } else if (cancelRetryCountdown()) {
                    showInviteDialog();
                } else {
                    refreshInvitedVipText();
                }
            }

            @Override
            public void showGameCenter() {
                // The game center is refused with a toast during any PK or matching.
                if (isHappyPkActive() || isPkInProgress()) {
                    AppUtils.showShortToast(getContext().getString(R.string.kk_happy_pk_pking_no_game));
                } else {
                    super.showGameCenter();
                }
            }
        };
    }

    @Override
    public Drawable getRoomBackground() {
        // No room background is drawn while a team or happy PK is active.
        if (isHappyPkActive()) {
            return null;
        }
        return super.getRoomBackground();
    }

    @Override
    protected synchronized void onReconnectTick() {
        // Only calls the base method. The override keeps the method synchronized on this fragment.
        super.onReconnectTick();
    }

    @Override
    public int getFragmentType() {
        return BitFlags.secondFlagTypeOne;
    }

    /**
     * initHelpers() passes this listener into VideoCoverLayer. Overriding this method swaps the
     * listener in.
     */
    protected VideoCoverLayer.LayoutListener getLayoutListener() {
        return pkDialogListener;
    }

    /**
     * Seat request deferred by onPkStart() outside the video layout. onThreePkInfo() runs it once
     * and clears it.
     */
    Task2 pendingPkTask;

    /**
     * Opens the happy PK popup at the bottom, or only shows a toast while a happy or team PK is
     * active. It also records that the current user clicked it.
     */
    public void refreshInvitedVipText() {
        if (isHappyPkActive()) {
            AppUtils.showShortToast(getRoomView().getString(R.string.kk_happy_pk_starting));
        } else {
            if (popWindow == null) {
                return;
            }
            if (happyPkPopup == null) {
                // The popup listener has to exist before HappyPkPopup is built, because the
                // constructor takes it.
                showNetErrorRetryDialog();
                happyPkPopup = new HappyPkPopup(getRoomView(), inviteMatchHelper);
                // The season-rank callback is added inside the creation branch, so it is
                // registered once per popup.
                ObjectUtils.ifNotEmpty(pkTogetherHelper, t -> t.addDataListener(happyPkPopup.getSeasonRankCallback()));
            }
            // The shared window may still hold other content, so it is closed before the new
            // content is shown.
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            popWindow.show(happyPkPopup);
            popWindow.showAtGravity(Gravity.BOTTOM);
            if (pkTogetherHelper != null) {
                // Season info appears only when a current season is known. The user's own actor
                // rank is then fetched.
                ObjectUtils.ifNotEmpty(pkTogetherHelper.getCurrentSeason(), info -> {
                    happyPkPopup.showSeasonInfo(info);
                    pkTogetherHelper.fetchActorRank(CommonSetting.getInstance().getCurrentUserId());
                });
            }
            // The stored text is checked with a plain substring test for the user id. For example,
            // with id 42 and stored text containing "42", nothing is added. With an empty value,
            // the id is appended and the list is stored as JSON.
            if (TextUtils.isEmpty(CommonSetting.getInstance().getCheckClickPkId()) || !CommonSetting.getInstance().getCheckClickPkId().contains(String.valueOf(AppSettings
                    .getInstance().getUserId()))) {
                if (clickedPkIds == null) {
                    clickedPkIds = new ArrayList<>();
                }
                clickedPkIds.add(new LongKey(AppSettings.getInstance().getUserId()));
                CommonSetting.getInstance().setCheckClickPkId(GsonUtil.toJson(clickedPkIds));
            }
        }
    }

    @Override
    protected int getTopMargin() {
        // During a happy or team PK the top margin is a fixed 83 dp. onVideoSizeChanged() uses the
        // same offset.
        if (isHappyPkActive()) {
            return AppUtils.dpToPxApp(83.0F);
        }
        return super.getTopMargin();
    }

    /**
     * Builds the match popup's cancel listener once. Later calls keep the existing listener.
     */
    private void startRetryCountdown() {
        if (pkMatchListener == null) {
            pkMatchListener = new PkMatchPop.MatchCancelListener() {
                @Override
                public void onCancel(HappyPkController.PkWaitState pkState) {
                    // Each PK kind sends its own cancel and reports stop_pk. The popup is
                    // dismissed whether or not a PK was running.
                    if (isPkInProgress()) {
                        if (happyPkManager.isMatching()) {
                            happyPkManager.sendActorAck();
                            com.galmeto.kkcommon.util.StatisticsReporter.insertNormalPage("live_room", "stop_pk");
                        } else if (happyPkManager.isThreePkMatching()) {
                            happyPkManager.cancelThreePkMatch();
                            com.galmeto.kkcommon.util.StatisticsReporter.insertNormalPage("live_room", "stop_pk");
                        }
                    }
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                }
            };
        }
    }

    /**
     * When matching, the match popup opens with the given state. Then, separately, a pending
     * invite opens the invite dialog. If both hold, the invite dialog replaces the match popup,
     * because showInviteDialog() closes the current content first.
     */
    private void showMatchPop(HappyPkController.PkWaitState pkState) {
        if (isPkInProgress()) {
            if (popWindow == null) {
                return;
            }
            if (pkMatchView == null) {
                // The listener must exist first, because PkMatchPop's constructor takes it.
                startRetryCountdown();
                pkMatchView = new PkMatchPop(getRoomView(), pkMatchListener);
            }
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            pkMatchView.setMatchState(pkState);
            popWindow.show(pkMatchView);
            popWindow.showAtGravity(Gravity.BOTTOM);
        }
        if (cancelRetryCountdown()) {
            showInviteDialog();
        }
    }

    /**
     * This returns whether an invite waits for its answer, and false when there is no controller.
     */
    private boolean cancelRetryCountdown() {
        if (happyPkManager != null) {
            return happyPkManager.isWaitingInviteResponse();
        } else {
            return false;
        }
    }

    /**
     * True while a match or a three-PK match is running. Both the match
     * popup and the cancel logic depend on this.
     */
    private boolean isPkInProgress() {
        return happyPkManager != null && (happyPkManager.isMatching() || happyPkManager.isThreePkMatching());
    }

    private boolean isHappyPkActive() {
        // True during a team PK or a happy PK. This drives layout offsets, video routing and
        // blocking of other actions.
        return happyPkManager != null && (happyPkManager.isTeamPK() || happyPkManager.isHappyPK());
    }

    /**
     * Shows the invite popup only while an invite waits for its answer. If the opponent is known,
     * it fills in the countdown, the opponent id and the nickname.
     */
    private void showInviteDialog() {
        if (cancelRetryCountdown()) {
            if (popWindow == null) {
                return;
            }
            if (pkInviteView == null) {
                pkInviteView = new PkInvitePop(getRoomView(), new PkInvitePop.InviteCancelListener() {
                    @Override
                    public void onCancel() {
                        // The toast appears only if the invite was still waiting. The cancel and
                        // the dismiss happen either way.
                        if (happyPkManager.isWaitingInviteResponse()) {
                            AppUtils.showShortToast(getString(R.string.kk_happy_pk_invite_cancel_click));
                        }
                        happyPkManager.cancelInvite();
                        popWindow.dismiss();
                    }
                });
            }
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            popWindow.show(pkInviteView);
            popWindow.showAtGravity(Gravity.BOTTOM);
            if (happyPkManager.getOpponentInfo() != null) {
                pkInviteView.showInvite(happyPkManager.getSentInviteCountdownMs(), happyPkManager.getOpponentInfo().getUserId(), happyPkManager.getOpponentInfo().getNickName());
            }
        }
    }

    /**
     * Listener for the happy PK popup's buttons, built once by showNetErrorRetryDialog().
     */
    private HappyPkPopup.HappyPkPopupListener inviteMatchHelper;

    /**
     * Builds the happy PK popup listener on the first call and keeps it for later calls.
     */
    private void showNetErrorRetryDialog() {
        if (inviteMatchHelper == null) {
            inviteMatchHelper = new HappyPkPopup.HappyPkPopupListener() {
                @Override
                public void onInvite() {
                    // While an earlier invite still waits, the button reopens the invite dialog
                    // instead of sending a new invite.
                    if (cancelRetryCountdown()) {
                        showInviteDialog();
                        return;
                    }
                    happyPkManager.onInviteButtonClick();
                }

                @Override
                public void onRandomMatch() {
                    // While matching, the button reopens the match popup. Otherwise it sends an
                    // actor request and reports start_pk.
                    if (isPkInProgress()) {
                        showMatchPop(null);
                        return;
                    }
                    if (happyPkManager != null) {
                        happyPkManager.sendActorRequest();
                        com.galmeto.kkcommon.util.StatisticsReporter.insertNormalPage("live_room", "start_pk");
                    }
                }

                @Override
                public void onSeasonInfoClick() {
                    if (pkTogetherHelper != null) {
                        pkTogetherHelper.showSeasonRank(CommonSetting.getInstance().getCurrentUserId());
                    }
                }
            };
        }
    }

    /**
     * Closes the shared popup if it is showing, then the user list, pop layout and rank popups,
     * wherever each one exists.
     */
    private void showForceExitNetError() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
        if (userListManager != null) {
            userListManager.dismissPopup();
        }
        if (popLayout != null) {
            popLayout.dismissAll();
        }
        if (rankController != null) {
            rankController.dismissPopups();
        }
    }

    private void initStartupTasks() {
        // Posts DelayedStartTask one second later, but only when a main handler exists.
        ObjectUtils.ifNotEmpty(mainHandler, handler -> mainHandler.postDelayed(new DelayedStartTask(this), 1000L));
    }

    /**
     * Paster send callback given to PasterPanel. It stops when checkLoggedIn() finds no login or
     * when the bind-phone dialog is needed. Otherwise it clears the bottom bar, starts the paste
     * in the chat input bar and sets pendingRefresh.
     */
    private BiCallback<Integer, String> pkChatSender = (integer, s) -> {
        if (checkLoggedIn()) {
            return;
        }
        if (AppUtils.isFeatureEnabled()) {
            AppUtils.showBindPhoneDialog(getRoomView(), R.string.kk_chat_check_phone_hint);
            return;
        }

        pushBottomBar.dismissPopup();
        pushBottomBar.clearStub();
        if (roomMessageManager.getInputBar() != null) {
            roomMessageManager.getInputBar().startPaste(integer.intValue(), s);
        }
        pendingRefresh = true;
    };

    @Override
    public void onStartLive() {
        super.onStartLive();
        // The base class handles live start first. Then any PK state left pending is cleared.
        resetReconnectState();
    }

    /**
     * Acts only when markPkPending() was called. It stops the right progress animation if both
     * controllers exist, clears the flag and releases the banner.
     */
    private void resetReconnectState() {
        if (pkPending) {
            if (pushController != null) {
                if (happyPkManager != null) {
                    happyPkManager.cancelRightProgressAnim();
                }
            }
            pkPending = false;
            if (bannerControl != null) {
                bannerControl.releaseBanner();
            }
        }
    }

    @Override
    public void onPushStateChanged(int relativeState) {
        super.onPushStateChanged(relativeState);
    }

    @Override
    protected void updateRankBar(int count) {
        super.updateRankBar(count);
        // The PK entrance is told how many entries the rank bar now shows.
        ObjectUtils.ifNotEmpty(giftHelper, gc -> gc.onRankBarShown(count));
    }

    @Override
    protected void onPasterSelected(int id, String name) {
        // The paster panel gets the selection before the base class handles it. The bottom bar is
        // refreshed last.
        ObjectUtils.ifNotEmpty(pkRoomHelper, n -> n.onPasterInputOk(id, name));
        super.onPasterSelected(id, name);
        ObjectUtils.ifNotEmpty(pushBottomBar, p -> p.refreshBar());
    }

    @Override
    public void onVideoViewAdded(long userId, SurfaceView surface) {
        // The base class sees the new view first. During a PK the controller also places it, and
        // in a happy PK a host's arrival stops the host check timer before the online state is
        // sent.
        super.onVideoViewAdded(userId, surface);
        if (isHappyPkActive()) {
            happyPkManager.addVideoView(userId, surface);
            if (happyPkManager.isHappyPK()) {
                if (happyPkManager.isHostOf(userId)) {
                    happyPkManager.stopCheckHostTimer();
                }
                happyPkManager.sendThreePkHostOnlineState(userId, 1);
            }
        }
    }

    @Override
    public void updatePkState(int type) {
        super.updatePkState(type);
        // The PK controller takes the same type to update its disabled state.
        if (happyPkManager != null) {
            happyPkManager.setPkDisabled(type);
        }
    }

    @Override
    public void onVideoSizeChanged(int w, int h) {
        super.onVideoSizeChanged(w, h);
        // Relayout runs on the main thread. For example, a 720x1280 video during a PK is laid out
        // with an 83 dp offset, and with 0 otherwise.
        runOnMainThread(() -> {
            if (isHappyPkActive()) {
                pushLayoutHelper.updateLayout(w, h, AppUtils.dpToPxApp(83.0F));
            } else {
                pushLayoutHelper.updateLayout(w, h, 0);
            }
        });
    }

    @Override
    public void onVideoViewRemoved(long userId, int status) {
        // During a PK the view is removed from the PK layout, and the base class is not called. In
        // a happy PK the host's offline state is also sent.
        if (isHappyPkActive()) {
            happyPkManager.removeVideoView(userId);
            if (happyPkManager.isHappyPK()) {
                happyPkManager.sendThreePkHostOnlineState(userId, 2);
            }
        } else {
            super.onVideoViewRemoved(userId, status);
        }
    }

    @Override
    public void onGameChanged(String gameId, int type) {
        super.onGameChanged(gameId, type);
        // PK pending state is cleared after each game change. A happy PK additionally shrinks its
        // center icon.
        resetReconnectState();
        if (happyPkManager != null && happyPkManager.isHappyPK()) {
            happyPkManager.shrinkCenterIcon();
        }
    }

    @Override
    public com.galmeto.kkcommon.struct.Region2 getUserRegion(long userId) {
        // During a PK, user regions come from the PK controller's seat positions instead of the
        // base layout.
        if (isHappyPkActive()) {
            return happyPkManager.getPkPosition(userId);
        }
        return super.getUserRegion(userId);
    }

    @Override
    public boolean onKeyBack(boolean force) {
        return super.onKeyBack(force);
    }

    @Override
    public MessageListener createRoomAdapter() {
        // Wraps the base socket listener and adds the program-room-change and program-jump tags.
        return new DelegatingListener(super.createRoomAdapter()) {

            // Reached from onUnknownTag() for the program-room-change tag. It is ignored during a
            // PK. When the current user is the up actor, the PK controller is told and the push
            // controller enters the carousel room on the main thread.
            public void onProgRoomChange(ProgRoomChangeParser msg) {
                if (happyPkManager != null) {
                    if (isHappyPkActive()) {
                        return;
                    }
                    if (msg.upActorId == AppSettings.getInstance().getUserId()) {
                        happyPkManager.hasPkRoot();
                    }
                }
                ImLogger.info("pushdebug", "MeshowVertPushFragment *** onChangeProg *** 2 ");
                if (msg.upActorId == AppSettings.getInstance().getUserId()) {
                    runOnMainThread(() -> pushController.enterRoom(msg.carouselRoomId));
                }
            }

            @Override
            public void onRelease() {
                super.onRelease();
                // When the listener is released, the matching button is hidden and the PK
                // controller is reset on the main thread.
                runOnMainThread(() -> {
                    if (threeMatchingHelper != null) {
                        threeMatchingHelper.showMatchingButton(false);
                    }
                    if (happyPkManager != null) {
                        happyPkManager.reset();
                    }
                });
            }

            @Override
            public boolean onUnknownTag(int tag, JSONObject jsonObject) {
                // Tag 10010729 is claimed before the base listener sees it. Tag 10010727 is
                // handled only when the base listener returns false. All other tags return false.
                if (tag == 10010729) {
                    ImLogger.info(TAG, "MeshowVertPushFragment *** isMsgHandled *** isMsgHandled ON_PROG_ROOM_CHANGE_PROG 10010729");
                    ProgRoomChangeParser parser = new ProgRoomChangeParser(jsonObject);
                    parser.parse();
                    onProgRoomChange(parser);
                    return true;
                }
                boolean done = super.onUnknownTag(tag, jsonObject);
                if (done) {
                    return done;
                }
                if (tag != 10010727) {
                    return false;
                }
                ImLogger.info(TAG, "receive socket msg 10010727");
                // During a PK this message is consumed with no action.
                if (isHappyPkActive()) {
                    return true;
                }
                // optLong yields 0 for missing keys. A missing room name falls back to the room id
                // as text, so carouselRoomId 5 gives "5".
                final long carouselRoomId = jsonObject.optLong("carouselRoomId");
                final long actorId = jsonObject.optLong("actorId");
                long time = jsonObject.optLong("readyTime");
                String name = jsonObject.optString("carouselRoomName", "" + carouselRoomId);

                preNotifyProgramJump(actorId, carouselRoomId, name, time);
                return true;
            }
        };
    }

    // Shows a countdown before the current actor is moved to the program room.
    private void preNotifyProgramJump(final long actorId, final long carouselRoomId, final String name, final long readyTime) {
        ImLogger.debug(TAG, "preNotify roomId=" + carouselRoomId + ",time=" + readyTime + "seconds later jump to Program");
        // Only the named actor gets the countdown. For any other user the message changes nothing.
        if (actorId == AppSettings.getInstance().getUserId()) {
            wasPreNotified = true;
            // The live mode request goes out before the countdown starts.
            pushController.sendMessage(RoomMessageBuilder.buildLiveModeRequest(1));
            ProgramEndCountdownPanel min = endCountdownPanel;
            min.setFormatter(new ProgramEndCountdownPanel.TimeFormatter() {
                @Override
                public String format(int leftTime) {
                    return ResUtil.getFormattedString(R.string.kk_push_x_seconds_later_will_jump_to_program, leftTime, name);
                }
            });
            // readyTime is cast to int. The debug log treats it as seconds.
            min.setLeftTime((int) readyTime);
            min.setState(ProgramEndCountdownPanel.CountdownState.START);
            min.startCountdown();

            StatisticsReporter.insertRemark("page_push_program_room", "go_program_preview_show", "roomId", String.valueOf(carouselRoomId), "actor_id", String.valueOf(actorId));
        }
    }

    @Override
    protected com.galmeto.meshow.push.panel.ClearModeCallback createClearModeCallback() {
        com.galmeto.meshow.push.panel.ClearModeCallback base = super.createClearModeCallback();
        return new com.galmeto.meshow.push.panel.ClearModeCallback() {
            @Override
            public void onTouchClear() {
                base.onTouchClear();
            }

            @Override
            public void onReset() {
                base.onReset();
            }

            @Override
            public void onClearShown() {
                base.onClearShown();
            }

            @Override
            public boolean isBusy() {
                if (previewHelper != null) {
                    return previewHelper.isPreviewVisible();
                }
                return false;
            }

            @Override
            public void onExit() {
                base.onExit();
                if (previewHelper != null && previewHelper.isPreviewVisible()) {
                    StatisticsReporter.insertNormalPage("preview_page", "close_click");
                }
            }
        };
    }

    @Override
    public void refreshState() {
        super.refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout listener is dropped after the base teardown.
        pkDialogListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View createView(LayoutInflater inflater, final ViewGroup vp, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the caller attaches the returned view.
        return inflater.inflate(R.layout.kk_meshow_vert_push_fragment, vp, false);
    }

    @NonNull
    @Override
    protected AbstractPushPanel createTopBar(View view, DismissCallback parent, Context context) {
        return new com.galmeto.meshow.push.panel.SpeedHolder(view, parent, context);
    }

    @Override
    protected void initHelpers() {
        super.initHelpers();
        // The base helpers come first, because this one uses rootView, popWindow and
        // getRoomView(). The preview panel is added next.
        previewHelper = addPanel(new PreviewView(getRoomView(), rootView, PreviewView.PreviewType.Video, getRoomView().isSignedActor(), popWindow, previewListener));

        happyPkAcceptBtn = rootView.findViewById(R.id.happy_pk_accept_btn);
        happyPkAcceptBtn.setOnClickListener(acceptClickListener);

        // getTopMargin() is read here, while happyPkManager is still null. The cover layer
        // therefore starts with the base margin.
        pushLayoutHelper = new VideoCoverLayer(rootView, getTopMargin(), getLayoutListener());
        threeMatchingHelper = new PkMatchingButton(rootView, pkMatchActionListener);
        // Created before the season panel, because the next lines add the controller's season-rank
        // listener to that panel.
        happyPkManager = addPanel(new HappyPkController(this, getRoomView(), rootView, getRoomId(), popWindow, pkEventListener, pushController, pkStateListener));
        pkResultHelper = new PropsPopup(getRoomView(), popWindow, rootView, carouselEventListener);
        giftHelper = new PkEntranceManager(rootView);
        pkTogetherHelper = addPanel(new PKSeasonRankPanel(getRoomView(), rootView, popWindow));
        pkTogetherHelper.addDataListener(happyPkManager.getSeasonRankListener());
        hourRankHelper = addPanel(new HourRankManager(getRoomView(), rootView));
        carouselHelper = new PopupController2(getRoomView(), getRoomContainer(), carouselEventListenerAlt);
        ImLogger.info("pushdebug", "Meshow  mRoomGiftPlayerManager = " + giftEffectManager);
        initStartupTasks();
        // The paster panel is created last and receives pkChatSender.
        pkRoomHelper = addPanel(new PasterPanel(getRoomView(), rootView, popWindow, getPresenter(), pkChatSender));
    }


    /**
     * Shared cleanup after a three-PK or team PK ends. It returns early without room info or PK
     * info. Otherwise, on the main thread, it clears PK seats and UI, clears the cover, joins the
     * room's PK channel again and restores the background.
     */
    private void onJoinPkEnd(com.galmeto.kkcommon.struct.PkInfo pkInfo) {
        ImLogger.info(TAG, "onJoinPKEnd  pkInfo = " + pkInfo + "  mRoomInfo = " + roomInfo);
        if (roomInfo == null || pkInfo == null) {
            return;
        }
        runOnMainThread(() -> {
            if (happyPkManager != null) {
                happyPkManager.clearPkPositions();
                ImLogger.info(TAG, "onJoinPKEnd  ");
                happyPkManager.resetPkUi();
                happyPkManager.dismissResultDialog();
            }
            if (happyPkManager != null) {
                getRoomView().setCover(null);
                happyPkManager.joinPkChannel(roomInfo.getRoomId(), 9, false);
            }
            // This runs after the PK state reset, so getRoomBackground() can return the base
            // background again.
            getRoomView().setBackground(getRoomBackground());
        });
    }

}
