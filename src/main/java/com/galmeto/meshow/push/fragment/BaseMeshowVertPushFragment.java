package com.galmeto.meshow.push.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.message.RoomUserListParser;
import com.galmeto.meshow.room.dispatch.RoomEventHandler;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkpush.callback.PushMessageListener;
import com.galmeto.meshow.push.pk.PkSocketRoute;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.bar.GuestMicPanel;
import com.galmeto.meshow.push.bar.PushBottomBar;
import com.galmeto.meshow.push.panel.AbstractPushPanel;
import com.galmeto.meshow.push.panel.ClearModeCallback;
import com.galmeto.meshow.push.panel.ClearModeHolder;
import com.galmeto.meshow.push.panel.DismissCallback;
import com.galmeto.meshow.push.panel.PresenterDelegate;
import com.galmeto.meshow.push.panel.PresenterHolder;
import com.galmeto.meshow.push.panel.ProgramEndCountdownPanel;
import com.galmeto.meshow.push.panel.TopBarPanel;
import com.galmeto.meshow.push.popup.RoomDialogManager;
import com.galmeto.meshow.room.overlay2.NobleListListener;
import com.galmeto.meshow.room.overlay2.NobleListPresenter;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.ChatPanel;
import com.galmeto.meshow.room.overlay2.ChatPanelCallback;
import com.galmeto.meshow.room.overlay2.DanmakuLayer;
import com.galmeto.meshow.room.overlay2.GiftEffectController;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.MicVideoLayout;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.PopupActionListener;
import com.galmeto.meshow.room.overlay2.RoomActionListener;
import com.galmeto.meshow.room.overlay2.RoomBannerControl;
import com.galmeto.meshow.room.overlay2.RoomControl;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;
import com.galmeto.meshow.room.overlay2.RoomImControl;
import com.galmeto.meshow.room.overlay2.RoomPopController;
import com.galmeto.meshow.room.overlay2.RoomPopLayout;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;
import com.galmeto.meshow.room.overlay2.SuperHotView;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

import io.agora.rtc.IRtcEngineEventHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the meshow push screens (video, multi audio, program). Once the view exists it builds
 * the screen's panels through the create* hooks, keeps them in one list that follows the room
 * (room info, switches, back key, activity results, destroy), and turns the push room's events
 * into the hooks the screens override.
 */
public abstract class BaseMeshowVertPushFragment extends BaseKKPushFragment {
    protected final List<BasePanel> panels = new ArrayList<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The inflated screen, the parent the panels are built on. */
    protected View rootView2;
    protected RoomInfo3 roomInfo;
    protected ChatPanel roomMessageManager;
    protected PushBottomBar pushBottomBar;
    protected GiftGuidePop giftPanel;
    protected RoomPopLayout popLayout;
    protected AbstractPushPanel userStateHolder;
    protected TopBarPanel roomInfoPanel;
    protected RoomImControl imControl;
    protected ClearModeHolder clearModeHolder;
    protected ChatItemBinder.ChatEventListener chatMessageListener;
    protected PanelCallback fansListener;
    protected PopupActionListener micRequestListener;
    protected DanmakuLayer danmakuLayer;
    protected RoomBannerControl bannerControl;
    protected GiftEffectController giftEffectManager;
    protected SuperHotView superPopularManager;
    protected RoomTopPanel taskManager;
    protected final RoomDialogManager roomDialogManager = new RoomDialogManager();
    /** The room's member list (top line and audience popup); members who enter are added to it. */
    protected NobleListPresenter userListManager;
    protected ProgramEndCountdownPanel endCountdownPanel;
    protected MicVideoLayout micSeatManager;
    protected RoomPopController rankController;
    /** The gift dialog handed to the seat panel; the panel makes its own while this is null. */
    protected Dialog pkDialog;
    /** The network error dialog showing now, if any. */
    Dialog netErrorDialog;
    protected int userLevel;
    protected boolean wasPreNotified;
    protected boolean pendingRefresh;
    protected Task2 pendingTask;
    private boolean living;
    protected boolean statusBarShown;

    // ---------- hooks the screens override ----------

    @NonNull
    protected PushBottomBar createBottomBar() {
        return new PushBottomBar(getHostActivity(), rootView2, createBottomBarActions(), popWindow, true);
    }

    /** The room's gift panel: takes the gifts the room receives (combo and PK state) as the viewers' room's does. */
    protected GiftGuidePop createGiftPanel() {
        return new GiftGuidePop(getHostActivity(), rootView2, null, popWindow, pkDialog, getRoomId(), getRoomType(), getPresenter());
    }

    protected AbstractPushPanel createTopBar(View view, DismissCallback parent, Context context) {
        return null;
    }

    /** The top bar: its audience and exit buttons act through the screen's presenter callbacks. */
    protected TopBarPanel createPushConfig() {
        return new PresenterHolder(rootView2, createTopBarActions());
    }

    protected RoomImControl createImControl() {
        return null;
    }

    protected RoomPopLayout createPopLayout() {
        return null;
    }

    /**
     * The socket listener of this screen; screens wrap it to add their own messages. The room's
     * chat lines (the actor's own among them) go to the chat panel, as in the rooms viewers see.
     */
    public MessageListener createMessageListener() {
        return new DelegatingListener(createMicRoute(new PkSocketRoute(new PushMessageListener(this)))) {
            @Override
            public void onChatMessageThird(ChatMessageParser message) {
                // The line is taken now: the socket clears the parser once this returns.
                RoomMember sender = message.getSender();
                if (sender != null && sender.getUserId() == AppSettings.getInstance().getUserId()) {
                    runOnMainThread(roomMessageManager::hideInput);
                }
                roomMessageManager.addChatMessage(message);
            }

            // The room's gifts go to the gift record, as the program screen's listener does.
            @Override
            public void onGiftSend(GiftSendMessage message) {
                if (pushBottomBar != null) pushBottomBar.addGiftRecord(message);
            }

            // The actor's daily task (10010701) and its progress (10040111) go to the top bar's task bar.
            @Override
            public void onDailyTask(ActorDailyTaskInfoBean task) {
                if (taskManager != null) taskManager.setDailyTask(task);
            }

            @Override
            public void onDailyTaskAlt(ActorDailyTaskInfoBean task) {
                if (taskManager != null) runOnMainThread(() -> taskManager.refreshDailyTask(task));
            }

            // The room's member list (10010717) goes to the audience list.
            @Override
            public boolean onUnknownTag(int tag, JSONObject json) {
                if (tag != 10010717) {
                    return super.onUnknownTag(tag, json);
                }
                RoomUserListParser members = new RoomUserListParser(json);
                members.parse();
                userListManager.updateNobleWidget(members);
                com.galmeto.meshow.room.message.RoomMemberParser viewers = new com.galmeto.meshow.room.message.RoomMemberParser(json);
                viewers.parseRoomMembers();
                userListManager.updateNobleInfo(viewers);
                return true;
            }
        };
    }

    /**
     * The room's mic messages, as RoomEventHandler parses them for the viewers' room: a viewer asking
     * for the mic or let on goes to the bottom bar's mic list; who left the mic and who is on it go
     * to the room's group (the bar's list and the mic seats); mic users' cover and voice states to
     * the mic seats.
     */
    protected MessageListener createMicRoute(MessageListener delegate) {
        return new RoomEventHandler(delegate, getMicMode()) {
            final RoomGroupManager group = RoomGroupManager.getInstance();

            // 61000010 / 61000012: a viewer asks for the mic, or is let on
            @Override
            public void onLiveUserAdded(RoomMember member) {
                if (pushBottomBar != null) pushBottomBar.onMicRequest(member);
            }

            // 61000003: the room's mic mode (2: viewers may go on mic)
            @Override
            public void onVisibilityChanged(boolean micMode) {
                group.onVisibilityChanged(micMode);
            }

            // 61000015: the mic template of the regions
            @Override
            public void onModeChanged(int templateId) {
                group.onModeChanged(templateId);
            }

            // 61000018: the users on the mic, the actor first
            @Override
            public void onMembersChanged(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hide) {
                group.onMembersChanged(fullScreen, positions, hide);
            }

            // 61000013: a user left the mic or its queue
            @Override
            public void onRankChanged(long userId, int reason) {
                group.onRankChanged(userId, reason);
            }

            // 61000022: a mic user's camera on or off
            @Override
            protected void onMicStateChanged(long videoState, long userId) {
                if (micSeatManager != null) micSeatManager.onMicCoverChanged(videoState, userId);
            }

            // 61100012: a mic user's voice state
            @Override
            public void onUserReasonChanged(long userId, int audioState) {
                if (micSeatManager != null) micSeatManager.setQualityState(userId, audioState);
            }

            // 20020102: the room starts over
            @Override
            protected void onRoomReset() {
                group.onRefreshed();
            }
        };
    }

    @Override
    public MessageListener createRoomAdapter() {
        return createMessageListener();
    }

    /**
     * The bottom bar's actions, carried out on the push room; screens wrap this one to add or
     * refuse actions (PK, seats, games).
     */
    protected RoomControl createBottomBarActions() {
        return new RoomControl() {
            @Override
            public boolean openMic() {
                if (getRoomView() == null) return false;
                getRoomView().onMicModeChange(true);
                // the room hears that viewers may ask for the mic (room live mode 2)
                pushController.sendMessage(RoomMessageBuilder.buildLiveModeRequest(2));
                return true;
            }

            @Override
            public void closeMic() {
                if (getRoomView() != null) getRoomView().onMicModeChange(false);
                pushController.sendMessage(RoomMessageBuilder.buildLiveModeRequest(1));
            }

            // The actor's own cash bag for the room, as the rooms' red packet items open it;
            // pasters belong to the screens that have them (they override showPaster).
            @Override
            public void showRedPacket() {
                cleanupHost();
                RoomUtils.showLuckCashBag(getHostActivity(), getRoomId(), getRoomType());
            }

            @Override
            public void showGiftPanel() {
                if (pushBottomBar != null) pushBottomBar.showGiftRecords();
            }

            @Override
            public void showGameCenter() {
                if (pushBottomBar != null) pushBottomBar.showMorePanel();
            }

            @Override
            public void showShare() {
                onCustomMessage(2, null);
            }

            @Override
            public void showWeekStar() {
                showSharePopup();
            }

            @Override
            public void switchCamera() {
                if (getRoomView() != null) getRoomView().switchCamera();
            }

            @Override
            public void flipCamera() {
                if (getRoomView() != null) getRoomView().switchMirror();
            }

            @Override
            public boolean isRunning() {
                return getRoomView() != null && getRoomView().isPushing();
            }

            @Override
            public void toggleMic() {
                if (getRoomView() != null) getRoomView().switchMic();
            }

            @Override
            public void toggleFlash() {
                if (getRoomView() != null) getRoomView().switchFlash();
            }

            // The mic list's actions on a viewer: let him on (61000007), or refuse his request /
            // take him off (61000009); muting a linked user changes the seats the panels re-read.

            @Override
            public void removeMicUser(long userId) {
                pushController.sendMessage(RoomMessageBuilder.buildUserRefreshRequest(userId));
            }

            @Override
            public void downMic(long userId) {
                removeMicUser(userId);
            }

            @Override
            public void inviteUpMic(long userId) {
                pushController.sendMessage(RoomMessageBuilder.buildUserRequest(userId));
            }

            @Override
            public void setMicMute(long userId, boolean mute) {
                refreshState();
            }

            @Override
            public void onInviteTimeout(long userId) {
                refreshState();
            }

            @Override
            public void showPaster() {
            }

            @Override
            public void onResourceUpdated(DownloadResource item) {
                refreshBar();
            }

            @Override
            public void showToast(String text, int type) {
                AppUtils.showShortToast(text);
            }

            @Override
            public boolean togglePublicChat(View v) {
                if (roomMessageManager == null) return false;
                boolean show = !v.isSelected();
                v.setSelected(show);
                if (show) {
                    roomMessageManager.showChatList();
                } else {
                    roomMessageManager.hideChatList();
                }
                return show;
            }

            @Override
            public void onRoomEntered(long roomId, int result) {
                refreshState();
            }

            @Override
            public void onRoomError(int functionId, int errorCode) {
                runOnMainThread(BaseMeshowVertPushFragment.this::showNetErrorDialog);
            }

            @Override
            public void exitRoom() {
                onFinishClicked();
            }
        };
    }

    /**
     * The mic users' cards: a tap on a user opens his profile, his follow button follows him, his
     * close button (confirmed) takes him off the mic. The actor's own video is the pusher's, not a
     * region of the layout, so the own-window calls of the viewers' room change nothing here.
     */
    protected RoomActionListener createMicSeatActions() {
        return new RoomActionListener() {
            @Override
            public void setRoomId(long userId) {
                notifyChatUser(userId);
            }

            @Override
            public void setUserId(long userId) {
                requestFollow(userId);
            }

            @Override
            public void setRoomIdObject(Long userId) {
                pushController.sendMessage(RoomMessageBuilder.buildUserRefreshRequest(userId));
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public void start() {
            }

            @Override
            public void stop(long userId) {
            }

            @Override
            public void reset() {
            }

            @Override
            public void startFor(long userId) {
            }
        };
    }

    /**
     * The chat input's actions: a typed line goes out on the room socket, a paster's edited text
     * (paste mode) to the paster it was opened for; a visitor is sent to the login instead.
     */
    protected ChatPanelCallback createChatCallback() {
        return new ChatPanelCallback() {
            @Override
            public void onTextInput(String text) {
                getPresenter().sendMessage(text);
            }

            @Override
            public void onSend(int pasterId, String content) {
                onPasterSelected(pasterId, content);
            }

            @Override
            public boolean onEmojiToggle(boolean visible) {
                return checkLoggedIn();
            }

            @Override
            public void setVoiceMode(boolean voiceMode) {
                if (voiceMode) {
                    roomMessageManager.hideInput();
                } else {
                    AppUtils.showSoftInput(getHostActivity());
                }
            }

            @Override
            public void onPanelReset() {
                roomMessageManager.hideInput();
            }

            // The push screens have no emoticon layer: the emotion toolbar opening or closing
            // only closes the screen's popup.

            @Override
            public void onToolbarOpen() {
                closeMenu();
            }

            @Override
            public void onPanelClose() {
                closeMenu();
            }
        };
    }

    /** The top bar's actions: its exit button asks to end the live, its audience button lists the room's audience. */
    @NonNull
    protected PresenterDelegate createTopBarActions() {
        return new PresenterDelegate() {
            @Override
            public void dismiss() {
                onFinishClicked();
            }

            @Override
            public void reset() {
                if (userListManager != null) userListManager.showNobleList();
            }
        };
    }

    protected ClearModeCallback createClearModeCallback() {
        return new ClearModeCallback() {
            @Override
            public void onExit() {
                if (getRoomView() != null) {
                    getRoomView().onBackPressed();
                }
            }

            @Override
            public void onTouchClear() {
                setRoomVisible(false);
            }

            @Override
            public void onReset() {
                setRoomVisible(true);
            }

            // The clear view (the room's content, scrolled back in) shows: so does the room.
            @Override
            public void onClearShown() {
                setRoomVisible(true);
            }

            @Override
            public boolean isBusy() {
                return false;
            }
        };
    }

    protected RoomMemMenuPop.MenuActionListener getPopLayoutListener() {
        return null;
    }

    /** Mic mode of the screen's pusher (0 none, 1 video, 2 mic). */
    protected int getMicMode() {
        return 1;
    }

    /**
     * True when the room being ready must not start the live by itself: it runs already here;
     * screens with a preview also skip while the preview shows.
     */
    protected boolean shouldSkipStart() {
        return living;
    }

    /**
     * Builds the panels. Runs once from onViewCreated; screens call super first and then add
     * their own.
     */
    protected void initHelpers() {
        roomMessageManager = addPanel(new ChatPanel(getHostActivity(), getPresenter(), rootView2, chatMessageListener));
        roomMessageManager.setChatListener(createChatCallback());
        pushBottomBar = addPanel(createBottomBar());
        giftPanel = addPanel(createGiftPanel());
        userStateHolder = addPanel(createTopBar(rootView2, () -> refreshState(), getHostActivity()));
        roomInfoPanel = addPanel(createPushConfig());
        imControl = addPanel(createImControl());
        popLayout = addPanel(createPopLayout());
        userListManager = addPanel(new NobleListPresenter(getHostActivity(), rootView2, new NobleListListener() {
            @Override
            public void onClose() {
                refreshMessages();
            }

            @Override
            public void openUserCard(long userId, int from) {
                notifyChatUser(userId);
            }

            @Override
            public void refresh() {
                refreshState();
            }

            @Override
            public void loadNobleMembers(int startIndex, int endIndex) {
                pushController.sendMessage(SnsMessageBuilder.buildIndexRangeQuery(startIndex, endIndex));
            }

            // The audience list asks for its rows start..end: the room's member list (10010717),
            // as in the rooms viewers see.
            @Override
            public void setPosition(int start, int end) {
                loadNobleMembers(start, end);
            }

            @Override
            public void setSize(int loaded, int total) {
                loadNobleMembers(loaded, total);
            }
        }));
        if (rootView2.findViewById(R.id.stub_run_way) != null) {
            // the top bar (runway, rank, the actor's daily task bar), as the viewers' room has it
            taskManager = addPanel(new RoomTopPanel(getHostActivity(), rootView2, getRoomId(), getRoomType(), fansListener, popWindow));
        }
        if (rootView2.findViewById(R.id.mic_video_layout) != null) {
            // the viewers let on the mic, in the mic template's regions around the actor's video
            micSeatManager = addPanel(new GuestMicPanel(rootView2, pushController, getTopMargin(), createMicSeatActions()));
        }
        View clearView = rootView2.findViewById(R.id.can_clear);
        if (clearView != null) {
            clearModeHolder = addPanel(new ClearModeHolder(clearView, createClearModeCallback()));
        }
        View endView = rootView2.findViewById(R.id.kk_program_end_view);
        if (endView != null) {
            // the panel finds its two layouts (the move countdown and the program's end) on the screen
            endCountdownPanel = addPanel(new ProgramEndCountdownPanel(getHostActivity(), rootView2));
        }
    }

    protected <P extends BasePanel> P addPanel(P panel) {
        if (panel != null) {
            panels.add(panel);
        }
        return panel;
    }

    /** The panels, and the room group's listeners (those the panels keep, such as an SVGA player), as the viewers' room sets them. */
    public void onRoomReady() {
        for (BasePanel panel : panels) {
            panel.setActive(true);
        }
        RoomGroupManager.getInstance().setActive(true);
    }

    public void onRoomLoading() {
        for (BasePanel panel : panels) {
            panel.setActive(false);
        }
        RoomGroupManager.getInstance().setActive(false);
    }

    public void onRoomSwitch() {
        roomInfo = getRoomInfo();
        for (BasePanel panel : panels) {
            panel.onRoomSwitched(roomInfo);
        }
    }

    public void onPageChanged(int status) {
        onVisibilityChanged(status == 0);
    }

    public void onStartLive() {
        living = true;
        onRoomReady();
    }

    protected synchronized void onReconnectTick() {
        if (getRoomView() != null) {
            getRoomView().reConnectSocket();
        }
    }

    public void onGameChanged(String gameId, int type) {
        refreshState();
    }

    /** A video view of the push: with mic linking on, a viewer let on the mic gets his in his region. */
    public void onVideoViewAdded(long userId, SurfaceView surface) {
        onVideoSizeChanged(surface.getWidth(), surface.getHeight());
        if (micSeatManager != null && micSeatManager.isLayoutEnabled() && userId != AppSettings.getInstance().getUserId()) {
            micSeatManager.addUserView(userId, surface);
        }
    }

    public void onVideoViewRemoved(long userId, int status) {
        refreshState();
    }

    /** The video got this size: the cover layer above it follows its height. */
    public void onVideoSizeChanged(int w, int h) {
        View cover = rootView2 == null ? null : rootView2.findViewById(R.id.video_cover_layer);
        if (cover != null && h > 0) {
            runOnMainThread(() -> {
                cover.getLayoutParams().height = h;
                cover.requestLayout();
            });
        }
    }

    /** The PK state changed (type 0 none); the panels re-read the room. */
    public void updatePkState(int type) {
        refreshState();
    }

    protected void updateRankBar(int count) {
        if (userStateHolder != null) {
            userStateHolder.pushCount(count);
        }
    }

    protected void onPasterSelected(int id, String name) {
        if (getRoomView() != null) {
            getRoomView().setBeautyFaceStick(name);
        }
    }

    public boolean onKeyBack(boolean force) {
        for (BasePanel panel : panels) {
            if (panel.handleBackPressed(force)) {
                return true;
            }
        }
        return false;
    }

    public void setRoomVisible(boolean visible) {
        View content = getRoomContainer();
        if (content != null) {
            runOnMainThread(() -> content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
        }
    }

    /** The PK invite search dialog closed; the panels show the room as it is now. */
    public void onPkInviteDialogDismiss() {
        refreshState();
    }

    /** Re-reads the room and pushes it to every panel. */
    public void refreshState() {
        roomInfo = getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        for (BasePanel panel : panels) {
            panel.onRoomLoaded(roomInfo);
        }
    }

    // ---------- helpers ----------

    public BaseKKPushRoom getHostActivity() {
        return getRoomView();
    }

    protected void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    protected boolean isAttached() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** True when the user is a visitor: the login screen is opened and the caller stops. */
    protected boolean checkLoggedIn() {
        if (!AppSettings.getInstance().isVisitor() && AppSettings.getInstance().getToken() != null) {
            return false;
        }
        if (getRoomView() != null) {
            AppUtils.openLogin(getRoomView());
        }
        return true;
    }

    /** Starts the live when a network is there, otherwise shows the network error dialog. */
    protected void checkNetworkBeforeLive() {
        if (getHostActivity() == null) {
            return;
        }
        if (AppUtils.getNetworkTypeCode(getHostActivity()) == 0) {
            showNetErrorDialog();
            return;
        }
        getPresenter().startPush();
    }

    void showNetErrorDialog() {
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            return;
        }
        netErrorDialog = AppUtils.showNetErrorDialog(getHostActivity(),
                getString(R.string.kk_room_force_exit_net_error), getString(R.string.kk_leave),
                new TerminateClickListener(this), new ReconnectClickListener(this));
        roomDialogManager.add(netErrorDialog);
    }

    /** Opens the profile of a user of the room. */
    protected void notifyChatUser(long userId) {
        if (getRoomView() != null && userId > 0) {
            AppUtils.openUserProfile(getRoomView(), userId, "401");
        }
    }

    protected void requestFollow(long userId) {
        if (!checkLoggedIn()) {
            TaskDispatcher.getInstance().submit(new UserRelationTask(getHostActivity(), userId, 0L, result -> refreshState()));
        }
    }

    protected void joinRoomById(long roomId) {
        if (getRoomView() != null) {
            getRoomView().toProgram(roomId);
        }
    }

    protected void closeMenu() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    protected void cleanupHost() {
        closeMenu();
        if (pushBottomBar != null) {
            pushBottomBar.dismissPopup();
        }
    }

    public View getRoomInfoView() {
        return rootView2 == null ? null : rootView2.findViewById(R.id.user_info_layout);
    }

    // ---------- fragment life ----------

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView2 = view;
        if (popWindow == null) {
            popWindow = new PopupHelper(view);
        }
        if (panels.isEmpty()) {
            // the room's group, as the viewers' room opens it: the PK panel takes the room's PK events there
            RoomGroupManager.initGroup(getFragmentType() >> 2);
            initHelpers();
            RoomGroupManager.getInstance().markReady();
        }
    }

    /**
     * The base fragment clears its view-created mark here, so the room is told after it; the room
     * then starts the preview, and the panels (the preview's go-live among them) take taps.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notifyViewCreated();
        onRoomReady();
    }

    @Override
    public void onRoomInfoInited() {
        super.onRoomInfoInited();
        if (taskManager != null && getRoomInfo() != null) {
            // the top bar was built before the push room was known: it gets its room now
            runOnMainThread(() -> taskManager.onRoomLoaded(getRoomInfo()));
        }
        refreshState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BasePanel panel : panels) {
            panel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean handleBackPressed(boolean fromKey) {
        return onKeyBack(fromKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        roomDialogManager.dismissAll();
        netErrorDialog = null;
        for (BasePanel panel : panels) {
            panel.destroy();
        }
        panels.clear();
        RoomGroupManager.uninitGroup(getFragmentType() >> 2);
    }

    // ---------- push room events ----------

    @Override
    public void onPushSuccess() {
        onStartLive();
    }

    @Override
    public void onStartPushSuccess() {
        onStartLive();
    }

    @Override
    public void onPushFailed() {
        runOnMainThread(this::showNetErrorDialog);
    }

    @Override
    public void onGetSocketUrlFailed(long code) {
        runOnMainThread(this::showNetErrorDialog);
    }

    @Override
    public void onError(int type) {
        runOnMainThread(this::showNetErrorDialog);
    }

    @Override
    public void onStopPush() {
        living = false;
    }

    @Override
    public void onPushRestart() {
        markPkPending();
        onReconnectTick();
    }

    /**
     * The push restarts: a screen with a PK keeps it pending until the next onStartLive.
     */
    public void markPkPending() {
    }

    @Override
    public void onFirstFrame() {
        if (getRoomInfoView() != null) {
            runOnMainThread(new VideoLoadEndRunnable(this));
        }
    }

    @Override
    public void onPreviewSurfaceCreated(long id, SurfaceView surface) {
        onVideoViewAdded(id, surface);
    }

    @Override
    public void onUserSurfaceCreated(long userId, SurfaceView surface) {
        onVideoViewAdded(userId, surface);
    }

    @Override
    public void onRoomChanged(int position, int player) {
        onRoomSwitch();
    }

    @Override
    public void onRoomStateChanged() {
        refreshState();
    }

    @Override
    public void onPushTypeChanged(int id) {
        updatePkState(id == 4 ? 1 : 0);
    }

    @Override
    public void onRoomExit() {
        closeMenu();
    }

    @Override
    public Region2 getUserRegion(long userId) {
        return null;
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        onVideoSizeChanged(width, height);
    }

    @Override
    public void setStatusBarShown(boolean shown) {
        statusBarShown = shown;
    }

    /** Keeps the screen's content below the status bar while it shows. */
    @Override
    public void adjustForStatusBar(boolean shown) {
        statusBarShown = shown;
        if (rootView2 != null) {
            rootView2.setPadding(0, shown ? AppUtils.getStatusBarHeight(getHostActivity()) : 0, 0, 0);
        }
    }

    /** The share popup is about to show: the screen's own popups and clear mode give way. */
    @Override
    public void showPop() {
        if (pushBottomBar != null) {
            pushBottomBar.dismissPopup();
        }
        setRoomVisible(true);
    }

    @Override
    protected void onRoomInfoReady() {
        onRoomReady();
        refreshState();
        if (!shouldSkipStart()) {
            getPresenter().startPush();
        }
    }

    @Override
    protected void onRoomInfoLoadFailed() {
        runOnMainThread(this::showNetErrorDialog);
    }

    @Override
    public void onGetSocketUrlStart() {
        onRoomLoading();
    }

    @Override
    public void onPushConnecting() {
        onRoomLoading();
    }

    @Override
    public void onPushStateChanged(int state) {
        refreshState();
    }

    @Override
    public void onFinishClicked() {
        if (getRoomView() != null) {
            getRoomView().showFinishDialog();
        }
    }

    @Override
    public void onIndexSelected(int position) {
        onPageChanged(position);
    }

    @Override
    public void onTargetChanged(long userId) {
        onRoomSwitch();
    }

    @Override
    public void refreshMessages() {
        if (roomMessageManager != null) {
            runOnMainThread(roomMessageManager::showChatList);
        }
    }

    // Camera, flash, mirror, beauty and mic changes: the bottom bar shows the new switches.

    private void refreshBar() {
        if (pushBottomBar != null) {
            runOnMainThread(() -> {
                pushBottomBar.refreshBar();
                pushBottomBar.onPanelUpdate();
            });
        }
    }

    @Override
    public void onCameraStart() {
        refreshBar();
    }

    @Override
    public void onCameraSwitched() {
        refreshBar();
    }

    @Override
    public void onMirrorChanged() {
        refreshBar();
    }

    @Override
    public void onFlashOn() {
        refreshBar();
    }

    @Override
    public void onFlashOff() {
        refreshBar();
    }

    @Override
    public void onBeautyChanged() {
        refreshBar();
    }

    @Override
    public void onFilterChanged() {
        refreshBar();
    }

    @Override
    public void onMicOn() {
        refreshBar();
    }

    @Override
    public void onMicOff() {
        refreshBar();
    }

    @Override
    public void onSwitchAudioMode(boolean isOpen) {
        refreshBar();
    }

    // Mic link and login changes re-read the room for the panels.

    @Override
    public void onLinkStart() {
        refreshState();
    }

    @Override
    public void onLinkAccepted() {
        refreshState();
    }

    @Override
    public void onLinkRefused() {
        refreshState();
    }

    @Override
    public void onLinkStop() {
        refreshState();
    }

    @Override
    public void onLinkTimeout() {
        refreshState();
    }

    @Override
    public void onLinkError() {
        refreshState();
    }

    @Override
    public void onLogin() {
        refreshState();
    }

    @Override
    public void onUserAudioStateChanged(String cover, int owner) {
        refreshState();
    }

    @Override
    public void onUserIndexChanged(long roomid, int addFav) {
        refreshState();
    }

    @Override
    public void onFocusPoint(float x, float y) {
        refreshBar();
    }
}
