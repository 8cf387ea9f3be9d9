/*
 * Wraps one room fragment so that callers can drive its room view without holding the fragment.
 * Nearly every operation first checks hasActivity, which needs both the fragment and its room
 * view, and then calls into the view, usually cast to BaseKKRoom. release nulls the fragment, so
 * any later call becomes a no-op or returns a neutral value. Many interface methods only forward
 * to a few core ones, such as finishRoom, refreshRoom, stopVideo and autoStartVideo. The proxy
 * also keeps small flags (paused, enabled, inPk, micLive) that callers set and read back. Socket
 * and audio work go to the SocketManager and AudioFocusManager singletons.
 */
package com.galmeto.kkcommon.room.control;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.room.audio.AudioFocusManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.sns.socket.SocketManager;

import android.text.TextUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;

/**
 * 包装房间 fragment，房间销毁之后对它的业务操作不再生效
 */
public class RoomControlProxy implements RoomController {
    /**
     * Null after release. That is what turns every guarded method into a no-op.
     */
    BaseRoomFragment room;

    public RoomControlProxy(BaseRoomFragment room) {
        this.room = room;
    }

    @Override
    public void onRoomBackground() {
        if (!hasActivity())
            return;
        // Backgrounding is passed on only after the fragment reports its room as inited.
        if (room.isRoomInited())
            room.getRoomView().onEnterBackground();
    }

    @Override
    public void stopVideo() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().stopVideo();

    }

    @Override
    public void autoStartVideo() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().startVideo();
    }

    @Override
    public void refreshRoom() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).refresh();
    }

    @Override
    public void switchOrientation() {
        if (!hasActivity())
            return;
        // When hasFlagTwo holds for this fragment's type, the view switches to vertical at once.
        // Otherwise it switches to horizontal, but only if findFragment(2) returns a fragment.
        if (TypeCodeMapper.hasFlagTwo(room.getFragmentType())) {
            room.getRoomView().switchToVertical();
            room.getRoomView().onVerticalSwitched();
        } else {
            // 屏幕方向切换，需要横屏 fragment 存在
            if (RoomFragmentManager.getInstance().findFragment(2) == null) {
                // Debug builds show a toast. In other builds the switch is simply dropped without
                // notice.
                if (StatisticsSwitch.isDebug) AppUtils.showToast(KKCommonApplication.getInstance(), "no hori fragment");
                return;
            }
            room.getRoomView().switchToHorizontal();
            room.getRoomView().onHorizontalSwitched();
            // The statistics page record is written only after a horizontal switch.
            StatisticsReporter.insertNormalPage(room.getRoomView(), "300", "221");
        }
    }

    @Override
    public void finishRoom() {
        if (!hasActivity())
            return;
        room.getRoomView().goFinish();
    }

    @Override
    public void onRoomResumed() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).resumeRoom();
    }

    @Override
    public void onRoomDestroyed() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).destroyRoom();
    }

    @Override
    public String getRoomId() {
        // Returns null rather than an empty string when no room is held. Otherwise it returns the
        // room id turned into text.
        if (!hasActivity())
            return null;
        return String.valueOf(((BaseKKRoom) room.getRoomView()).getRoomId());
    }

    @Override
    public void onRoomCreate() {
        if (!hasActivity())
            return;
        room.getRoomView().onCreateRoom();
    }

    @Override
    public void onRoomHide() {
        if (!hasActivity())
            return;
        if (room != null && room.isRoomInited() && room.getRoomView() != null)
            room.getRoomView().onHideRoom();
    }

    @Override
    public boolean isRoomLive() {
        if (!hasActivity())
            return false;
        return ((BaseKKRoom) room.getRoomView()).isLive();
    }

    @Override
    public boolean isRoomFinishing() {
        // With no room held this reports true, so callers treat a released proxy as a room that is
        // already finishing.
        if (room == null || !hasActivity())
            return true;
        return room.getRoomView().isFinishing();
    }

    public boolean hasActivity() {
        // Every guarded method depends on this test. It is true only while a fragment is held and
        // that fragment's getRoomView() is non-null.
        return room != null && room.getRoomView() != null;
    }

    @Override
    public void onRoomDetach() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).detachRoom();
    }

    @Override
    public void stopChat() {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().stopChat();
    }

    @Override
    public void setRoomFullScreen(boolean full) {
        if (!hasActivity())
            return;
        if (full)
            ((BaseKKRoom) room.getRoomView()).enterFullScreen();
        else
            ((BaseKKRoom) room.getRoomView()).exitFullScreen();
    }

    @Override
    public void sendChatText(String text) {
        // A null text is ignored in the same way as a missing room.
        if (text != null && hasActivity()) {
            room.getRoomView().sendChatText(text);
        }
    }

    @Override
    public void sendNotice(int hour, String hostNick) {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).getVideoController().sendNotice(hour, hostNick);
    }

    @Override
    public void setRoomVisible(boolean isVisible) {
        if (!hasActivity())
            return;
        ((BaseKKRoom) room.getRoomView()).setVisibleState(isVisible);
    }

    // ---- what the room's panels ask of the room ----

    private boolean paused;
    /**
     * Starts true. It gates only sendMessage and its aliases, and init sets it back to true.
     */
    private boolean enabled = true;
    private boolean inPk;
    /**
     * Set by setMicLive, cleared by endMic and reset, and read by both isLinking and isMicLive.
     */
    private boolean micLive;

    private BaseKKRoom kkRoom() {
        // Unlike the direct casts above, this returns null when the view is not a BaseKKRoom, so
        // the callers below only need a null check.
        return hasActivity() && room.getRoomView() instanceof BaseKKRoom ? (BaseKKRoom) room.getRoomView() : null;
    }

    @Override
    public void init() {
        // Resets paused and enabled but leaves inPk and micLive alone. reset clears paused, inPk
        // and micLive but leaves enabled.
        paused = false;
        enabled = true;
    }

    @Override
    public void onViewCreated() {
        BaseKKRoom r = kkRoom();
        if (r != null) {
            r.hideLoading();
        }
        // The socket held back the room's messages until the views existed: they go out now.
        if (SocketManager.hasInstance()) {
            SocketManager.getInstance().flushCacheMessages();
        }
    }

    @Override
    public void onError(int type, String msg) {
        // The error is always logged. The toast appears only while a room is held and the message
        // is non-empty.
        DebugLog.error("RoomControlProxy", "room error " + type + ": " + msg);
        if (hasActivity() && !TextUtils.isEmpty(msg)) {
            AppUtils.showToast(room.getRoomView(), msg);
        }
    }

    /** Messages go out over the room socket; nothing is sent once the room is gone or disabled. */
    @Override
    public void sendMessage(String msg) {
        BaseKKRoom r = kkRoom();
        if (r != null && enabled && !TextUtils.isEmpty(msg)) {
            r.sendSocketMessage(msg);
        }
    }

    @Override
    public void sendRequest(String msg) {
        // sendRequest and send are aliases, so the enabled flag and the empty-text check apply to
        // them too.
        sendMessage(msg);
    }

    @Override
    public void send(String msg) {
        sendMessage(msg);
    }

    /** The fragment is let go: later calls do nothing. */
    @Override
    public void release() {
        room = null;
    }

    @Override
    public void onDestroy() {
        // The room is destroyed before release. After release, hasActivity would be false and
        // onRoomDestroyed would do nothing.
        onRoomDestroyed();
        release();
    }

    @Override
    public boolean isLive() {
        return isRoomLive();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setPaused(boolean paused) {
        // The flag is stored even when no SocketManager exists. The socket is told of the new
        // state only when one does.
        this.paused = paused;
        if (SocketManager.hasInstance()) {
            SocketManager.getInstance().reconnect(paused);
        }
    }

    @Override
    public void showLoading() {
        BaseKKRoom r = kkRoom();
        if (r != null) {
            r.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        BaseKKRoom r = kkRoom();
        if (r != null) {
            r.hideLoading();
        }
    }

    @Override
    public void onEnterRoom() {
        onRoomCreate();
    }

    @Override
    public void onLeaveRoom() {
        onRoomDetach();
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // Enabling works only if AudioFocusManager.init has run. Disabling abandons the focus and
        // drops its manager, so a later enable does nothing until init runs again.
        if (enabled) {
            AudioFocusManager.getInstance().requestFocus();
        } else {
            AudioFocusManager.getInstance().abandonFocus();
        }
    }

    @Override
    public void onNetworkLost() {
        // Losing the network only stops the video; the room stays open.
        stopVideo();
    }

    @Override
    public void onRoomClosed() {
        // Closing, being kicked out and exiting all end in the same finishRoom call.
        finishRoom();
    }

    @Override
    public void onKickedOut() {
        finishRoom();
    }

    @Override
    public void onClose() {
        finishRoom();
    }

    @Override
    public void exitRoom() {
        finishRoom();
    }

    /**
     * A seat room's viewer leaves the mic (asked on back or exit, after the confirm when seated or
     * queued) by leaving the room: its seat panels go with it and stop his mic's engine.
     */
    @Override
    public void endMic() {
        // The flag is cleared before finishing, so isLinking and isMicLive report false even when
        // no room is held.
        micLive = false;
        finishRoom();
    }

    /** Back in a room showing its mic layout (the actor let viewers on the mic): the layout goes with the room. */
    @Override
    public void closeMicLayout() {
        endMic();
    }

    @Override
    public String getRoomName() {
        // Returns an empty string, not null, when there is no room or no room info.
        if (!hasActivity() || room.getRoomInfo() == null) {
            return "";
        }
        return room.getRoomInfo().getNickName();
    }

    @Override
    public void reload() {
        // reload, refresh and retry all reload the room in the same way.
        refreshRoom();
    }

    @Override
    public void refresh() {
        refreshRoom();
    }

    @Override
    public void retry() {
        refreshRoom();
    }

    @Override
    public void reset() {
        // The enabled flag is left as it is, so messages stay blocked if setEnabled(false) was
        // called earlier.
        paused = false;
        inPk = false;
        micLive = false;
    }

    @Override
    public boolean isSocketConnected() {
        // False when no SocketManager instance exists, without creating one.
        return SocketManager.hasInstance() && SocketManager.getInstance().isConnected();
    }

    @Override
    public void reconnectSocket() {
        BaseKKRoom r = kkRoom();
        if (r != null) {
            r.reConnectSocket();
        }
    }

    @Override
    public void forceReConnectSocket() {
        // Same as reconnectSocket. Nothing extra is forced here.
        reconnectSocket();
    }

    @Override
    public void login() {
        if (hasActivity()) {
            // The room view serves as the context for opening login, so nothing opens without a
            // room.
            AppUtils.openLogin(room.getRoomView());
        }
    }

    @Override
    public void requestLogin() {
        login();
    }

    @Override
    public void showLogin() {
        login();
    }

    @Override
    public void showShare() {
        if (hasActivity()) {
            room.showSharePopup();
        }
    }

    @Override
    public void share(int type, String extra) {
        if (hasActivity()) {
            room.showSharePanel(type, extra);
        }
    }

    @Override
    public void shareAndFollow() {
        // Only shows the share popup. Nothing here performs a follow.
        showShare();
    }

    @Override
    public void showMessageBox() {
        BaseKKRoom r = kkRoom();
        if (r != null) {
            r.openMessageBox();
        }
    }

    /** State code of BaseRoomFragment.onStateChanged: the gift panel is asked for (value: gift id). */
    public static final int STATE_OPEN_GIFT = 2;

    /**
     * Selects the gift (when one is named) for the gift panel and asks the room fragment to open
     * the panel through its state hook.
     */
    @Override
    public void openGift(int giftId, String extra) {
        if (!hasActivity()) {
            return;
        }
        // An id of zero or less, or an id GiftManager does not know, leaves the current selection
        // unchanged. The panel is asked for in either case. For example, openGift(0, x) calls
        // onStateChanged(2, 0).
        if (giftId > 0) {
            Gift gift = GiftManager.getInstance().getGift(giftId);
            if (gift != null) {
                GiftSendState.getInstance().currentGift = gift;
            }
        }
        room.onStateChanged(STATE_OPEN_GIFT, giftId);
    }

    @Override
    public void showVideo() {
        autoStartVideo();
    }

    @Override
    public void hideVideo() {
        stopVideo();
    }

    @Override
    public void startPlay() {
        autoStartVideo();
    }

    @Override
    public void stopPlay() {
        stopVideo();
    }

    @Override
    public boolean isPlaying() {
        BaseKKRoom r = kkRoom();
        // False when no room is held, without touching the video controller.
        return r != null && r.getVideoController().isPlaying();
    }

    @Override
    public boolean isStreamMode() {
        BaseKKRoom r = kkRoom();
        return r != null && r.isStreamMode();
    }

    @Override
    public boolean isLinking() {
        // Returns the same flag as isMicLive.
        return micLive;
    }

    @Override
    public void hideRoom() {
        onRoomHide();
    }

    @Override
    public void minimizeRoom() {
        BaseKKRoom r = kkRoom();
        if (r != null) {
            // Passing true moves the task to the back even when this is not the task's root
            // activity.
            r.moveTaskToBack(true);
        }
    }

    @Override
    public void exitFullScreen() {
        setRoomFullScreen(false);
    }

    @Override
    public String getEnterFrom() {
        BaseKKRoom r = kkRoom();
        // An empty string stands for "no room".
        return r == null ? "" : r.getEnterFrom();
    }

    /** Going stealth changes how the room shows the user: the room data is loaded again. */
    @Override
    public void onStealthChanged() {
        refreshRoom();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only sendMessage and its aliases read this flag. Video, sharing and other calls go on
        // regardless.
        this.enabled = enabled;
    }

    @Override
    public void setInPk(boolean inPk) {
        this.inPk = inPk;
    }

    @Override
    public boolean isInPk() {
        return inPk;
    }

    @Override
    public void setMicLive(boolean live) {
        this.micLive = live;
    }

    @Override
    public boolean isMicLive() {
        return micLive;
    }
}
