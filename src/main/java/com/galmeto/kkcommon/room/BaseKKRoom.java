package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.player.VideoManager;
import com.galmeto.kkcommon.room.audio.AudioFocusManager;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SocketEventDispatcher;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkProgressDialog;

/**
 * The screen a viewer watches a live room in. It reads the room from the intent (roomId,
 * roomSource, screenType), puts the room fragment that createVertFragment makes into its container
 * and registers it with RoomFragmentManager, asks for the room's socket address (VideoManager)
 * and connects the room socket, whose messages go to every fragment's adapter
 * (SocketEventDispatcher). The fragments' controllers (RoomControlProxy) drive it back: refresh,
 * resume, full screen, leave.
 */
public abstract class BaseKKRoom extends CommonRoom implements VideoManager.VideoListener, ResultCallback2<JsonParser> {

    private static final String TAG = "BaseKKRoom";

    /** A fragment's message adapter as RoomFragmentManager keeps it for the room socket. */
    public static class ListenerWrapper extends DelegatingListener {
        public ListenerWrapper(MessageListener adapter) {
            super(adapter);
        }
    }

    /** The room's video: start, stop and the notices shown over it. */
    public class VideoController {
        private boolean playing;

        public void startVideo() {
            if (isFinishing()) {
                return;
            }
            VideoManager.getInstance().start();
            playing = true;
        }

        public void stopVideo() {
            VideoManager.getInstance().pause();
            playing = false;
        }

        public void stopChat() {
            stopVideo();
        }

        public boolean isPlaying() {
            return playing && VideoManager.getInstance().isPlaying();
        }

        private int noticeHour = -1;
        private String noticeHost;

        /** Keeps the host's notice (when they are back) for the stopped video to show. */
        public void sendNotice(int hour, String hostNick) {
            noticeHour = hour;
            noticeHost = hostNick;
        }

        public int getNoticeHour() {
            return noticeHour;
        }

        public String getNoticeHost() {
            return noticeHost;
        }
    }

    protected long currentRoomId;
    protected int currentRoomSource;
    protected int currentScreenType;
    protected String enterFrom = "";
    private RoomInfo3 enterRoomInfo;
    private final VideoController videoController = new VideoController();
    private KkProgressDialog loadingDialog;
    private boolean live;
    private boolean visible = true;
    private boolean fullScreen;
    private String socketUrl;
    /** The room's message filter: it reads the room's live state (10010250), which comes back as -65534 (onResult), and the live address (10010210, 10010326) for the player. */
    private MessageFilter messageFilter;
    private String callbackKey;

    public abstract int getFragmentContainerId();

    protected abstract int getMainViewId();

    public abstract BaseRoomFragment createVertFragment(int roomSource, int screenType);

    public abstract int getVideoViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        RoomInfoCache.init();
        AudioFocusManager.getInstance().init(this);
        AudioFocusManager.getInstance().requestFocus();
        callbackKey = CallbackRegistry.getInstance().registerWithTag(this, TAG);
        addRoomFragment();
        enterRoom();
    }

    private void readIntent(Intent intent) {
        currentRoomId = intent.getLongExtra("roomId", 0L);
        currentRoomSource = intent.getIntExtra("roomSource", 9);
        currentScreenType = intent.getIntExtra("screenType", 2);
        String from = intent.getStringExtra("enterFrom");
        enterFrom = from == null ? "" : from;
        enterRoomInfo = new RoomInfo3();
        enterRoomInfo.setUserId(currentRoomId);
        CommonConfig.currentRoomId = currentRoomId;
    }

    private void addRoomFragment() {
        BaseRoomFragment fragment = createVertFragment(currentRoomSource, currentScreenType);
        if (fragment == null) {
            DebugLog.error(TAG, "no room fragment for source " + currentRoomSource);
            return;
        }
        RoomFragmentManager manager = RoomFragmentManager.getInstance();
        manager.addFragment(fragment);
        manager.enableFragment(fragment.getFragmentType());
        manager.setCurrentIndex(fragment.getFragmentType());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(getFragmentContainerId(), fragment);
        ft.commitAllowingStateLoss();
    }

    /** Asks for the room's stream and socket addresses; onSocketUrl connects the socket. */
    protected void enterRoom() {
        if (currentRoomId <= 0) {
            return;
        }
        showLoading();
        // The stream plays in the screen's video view (stream type 5, the default stream).
        VideoManager.getInstance().initPlayer(findViewById(getVideoViewId()), 0, 5, currentRoomId, currentRoomSource);
        VideoManager.getInstance().setListener(this);
        VideoManager.getInstance().enterRoom(currentRoomId, currentRoomSource);
    }

    @Override
    public void onPrepareSocket() {
        DebugLog.info(TAG, "prepare socket for " + currentRoomId);
    }

    @Override
    public void onSocketUrl(String url, long roomId, int roomSource) {
        socketUrl = url;
        if (messageFilter == null) {
            // The filter takes the live state and the live address (to the player, VideoManager): the
            // fragments' adapters read the room info and the user details themselves (below and RoomInfoCache).
            messageFilter = new MessageFilter();
            SocketManager.getPullInstance().addListener((tag, json) -> tag != 10010204 && tag != 10010320 && messageFilter.handle(tag, json));
        }
        SocketManager.getPullInstance().connectPullWithListener(roomId, roomSource, url, new SocketEventDispatcher() {
            /** The room's info after the socket login (10010204, its owner): the room is entered with it. */
            @Override
            public void onRoomInfo(RoomInfoParser info) {
                super.onRoomInfo(info);
                RoomInfo3 room = info.getOwnerInfo();
                if (room != null) {
                    runOnUiThread(() -> onRoomEntered(room));
                }
            }
        });
        live = true;
        hideLoading();
    }

    /**
     * The room's live state (10010250 through the room's filter: count 0 the live is over, else
     * live; the room source) goes to each fragment (onRoomInfoCallback).
     */
    @Override
    public void onResult(JsonParser parser) {
        if (parser instanceof ParseResultHolder && parser.getType() == -65534) {
            ParseResultHolder holder = (ParseResultHolder) parser;
            Object source = holder.getValue("roomSource");
            runOnUiThread(() -> RoomFragmentManager.getInstance().forEachFragment((type, fragment) ->
                    fragment.dispatchEvent(holder.getCount(), holder.isEnabled(), currentRoomId,
                            source instanceof Integer ? (Integer) source : currentRoomSource)));
        }
    }

    /** The room is entered: it keeps the room's info, records the visit in the viewing history, and each of its fragments is set up on it (panels, gift data). */
    protected void onRoomEntered(RoomInfo3 room) {
        // The owner's info names the actor; the room is the one the screen entered.
        room.setRoomId(currentRoomId);
        room.setRoomSource(currentRoomSource);
        enterRoomInfo = room;
        setRoomInfo(room);
        CommonSetting.getInstance().addRoomToHistory(currentRoomId, currentRoomSource);
        RoomFragmentManager.getInstance().forEachFragment((type, fragment) -> {
            fragment.setRoomInited(true);
            fragment.onRoomInited();
        });
    }

    @Override
    public void onSocketError(long code) {
        hideLoading();
        live = false;
        DebugLog.error(TAG, "socket url error " + code);
    }

    /** The socket answered for another room: this one is entered instead. */
    @Override
    public void onRoomInfo(long roomId, int roomSource, int cdn) {
        if (roomId > 0 && roomId != currentRoomId) {
            currentRoomId = roomId;
            currentRoomSource = roomSource;
            CommonConfig.currentRoomId = roomId;
            enterRoom();
        }
    }

    @Override
    public void onRoomReset() {
        live = false;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    @Override
    public long getRoomId() {
        return currentRoomId;
    }

    public RoomInfo3 getEnterRoomInfo() {
        return enterRoomInfo;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    public boolean isLive() {
        return live && SocketManager.hasInstance() && SocketManager.getInstance().isConnected();
    }

    public boolean isStreamMode() {
        return socketUrl != null && VideoManager.getInstance().isPlaying();
    }

    public boolean isVisibleState() {
        return visible;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void sendSocketMessage(String msg) {
        if (SocketManager.hasInstance()) {
            SocketManager.getInstance().sendText(msg);
        }
    }

    public void reConnectSocket() {
        if (SocketManager.hasInstance() && SocketManager.getInstance().hasServerUrl()) {
            SocketManager.getInstance().reconnectIfNeeded();
        } else {
            enterRoom();
        }
    }

    /** Loads the room again: its addresses, then the socket. */
    public void refresh() {
        if (SocketManager.hasInstance()) {
            SocketManager.getInstance().flushCacheMessages();
        }
        live = false;
        enterRoom();
    }

    /** Back in front: the audio focus and the socket come back. */
    public void resumeRoom() {
        AudioFocusManager.getInstance().restore();
        if (SocketManager.hasInstance() && !SocketManager.getInstance().isConnected()) {
            reConnectSocket();
        }
    }

    /** The room leaves the screen for good: socket, video and room state go. */
    public void destroyRoom() {
        hideLoading();
        VideoManager.getInstance().setListener(null);
        VideoManager.getInstance().stopAndClearListener();
        SocketManager.destroy();
        AudioFocusManager.getInstance().abandonFocus();
        RoomInfoCache.release();
        live = false;
    }

    /** The fragments are taken off; the activity itself stays. */
    public void detachRoom() {
        RoomFragmentManager manager = RoomFragmentManager.getInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < manager.fragments.size(); i++) {
            ft.remove(manager.fragments.valueAt(i));
        }
        ft.commitAllowingStateLoss();
        manager.clearAll();
    }

    public void enterFullScreen() {
        fullScreen = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullScreen() {
        fullScreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows or hides the room's main view (a room kept behind another screen). */
    public void setVisibleState(boolean isVisible) {
        visible = isVisible;
        View main = findViewById(getMainViewId());
        if (main != null) {
            main.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The user's messages, opened over the room. */
    public void openMessageBox() {
        ARouter.getInstance().build("/meshowFragment/im").navigation(this);
    }

    /**
     * Back goes to the current room fragment first (RoomFragmentCallback.onBackPressed: its room
     * panels may keep it, e.g. to ask before leaving a game or the mic); the room closes only
     * when none of them keeps it.
     */
    @Override
    public void onBackPressed() {
        BaseRoomFragment current = RoomFragmentManager.getInstance().getCurrentFragment();
        if (current != null && current.onBackPressed(true)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long roomId = intent.getLongExtra("roomId", 0L);
        if (roomId > 0 && roomId != currentRoomId) {
            setIntent(intent);
            readIntent(intent);
            refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeRoom();
    }

    @Override
    protected void onDestroy() {
        CallbackRegistry.getInstance().unregister(callbackKey);
        destroyRoom();
        RoomFragmentManager.getInstance().release();
        super.onDestroy();
    }
}
