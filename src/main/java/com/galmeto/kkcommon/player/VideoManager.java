/*
 * Keeps one shared player controller for a live room, holding the video view, room id, room source
 * and the stream address the view should play. Addresses reach it by two paths: requestPreviewUrl
 * asks GrabRoomUrlManager for stream urls, and onResult receives parsed messages from
 * CallbackRegistry, including address messages; both paths end in setVideoSource, which posts the
 * switch to the handler's thread under playLock. initPlayer stores the view and registers this
 * instance for messages, so it has to run before addresses can play; releaseAll unregisters it and
 * drops the view and listener. Room transitions clear the stored urls and start new requests, and
 * requestSocketUrl reports the socket address, or a response for another room, to the
 * VideoListener.
 */
package com.galmeto.kkcommon.player;

import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.TypeUtils;
import com.galmeto.kkcommon.ijkplayer.services.MediaPlayerService;
import com.galmeto.kkcommon.ijkplayer.widget.media.IjkVideoView;
import com.galmeto.kkcommon.layout.ScreenLayout;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.RoomSocketRes;
import com.galmeto.kkcommon.okhttp.bean.RoomStreamRes;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser2.LiveAddressMessage;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.kkcommon.util.UrlHostRewriter;

import java.util.Map;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

public class VideoManager implements ResultCallback2<JsonParser> {

    /** 线路列表 */
    private String[] urls;
    /**
     * Set in initPlayer; selects the stream returned by getStreamByType and whether
     * pickUrlFromLevels reads level10 or level7.
     */
    private int streamType;
    private int playerType;
    private static final String TAG = "c";
    VideoListener listener;
    String videoUrl;
    protected String previewUrl;
    /**
     * Selects which entry of urls supplies the host when handleRoomUrl rewrites the address.
     */
    private int urlIndex = 0;

    private boolean hangUp;//通话挂起标志
    /**
     * Set only when a message of type -65503 pauses playback.
     */
    private boolean pausedByCall;
    /**
     * Copied from holder.isEnabled() on each address message; when true, a known videoUrl is
     * replaced and the old player is released first.
     */
    private boolean isRedirect;

    ScreenLayout dataSource;
    /**
     * Serializes handleRoomUrl so two address messages cannot interleave their reads and writes of
     * videoUrl.
     */
    Object urlLock = new Object();
    /**
     * A Handler built with no Looper binds to the thread that first calls getInstance, so every
     * posted release and play runs there in posting order.
     */
    private Handler handler = new Handler();
    /**
     * While true, address messages are ignored, and previews and posted sources play only for
     * roomSource 30.
     */
    private boolean isOffLineMode = false;
    /**
     * Zeroed by releaseAll and set again in initPlayer; a value of 2 also turns on the last flag
     * of rewriteUrlHost.
     */
    private int roomSource = 2;
    /**
     * Set when a socket response belongs to another room; preview results are then dropped until
     * enterRoom clears it.
     */
    private boolean stopByOtherRoom;

    /**
     * Compared with the rid passed to initPlayer to decide on a full release; releaseAll sets it
     * to 0 and resetState to -1.
     */
    public long roomId = 0;
    Object playLock = new Object();

    /**
     * Non-null while registered with CallbackRegistry; it keeps initPlayer from registering twice.
     */
    String subscriptionId;

    /**
     * Called after releaseAll in resetAll, so roomId ends at -1 rather than 0, and a later
     * initPlayer with any room id ≥ 0 runs a full release again.
     */
    private void resetState() {
        hangUp = false;
        roomId = -1;
    }

    private void stopVideo() {
        if (videoView != null){
            videoView.stopPlayback();
        }
    }

    /**
     * Instances come only from SingletonHolder, so every caller shares the room state below.
     */
    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isHangUp() {
        return hangUp;
    }

    public boolean isPausedByCall() {
        return pausedByCall;
    }

    public boolean isPlaying() {
        // Reports false when no view is attached, so hangUp and setVideoSource skip stopping in
        // that case.
        return videoView == null ? false : videoView.isPlaying();
    }

    /**
     * With no view attached, the player held by MediaPlayerService is paused instead.
     */
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        } else {
            MediaPlayerService.getMediaPlayer().pause();
        }
    }

    public void stopAndClearListener() {
        // The listener is dropped before the view resets, so no reset callback reaches it.
        listener = null;
        if (videoView != null) {
            videoView.stopAndReset();
        }
    }

    /**
     * Only clears the flag; playback is not restarted here.
     */
    public synchronized void resumeFromHangUp() {
        DebugLog.verbose("hsw","=====> resume hangup roomid="+roomId);
        if (hangUp) {
            hangUp = false;
        }
    }
    
    public void setOffLineMode(boolean isOffLineMode) {
        // Only records the flag; it is checked later by handleRoomUrl, the preview callback and
        // the runnable posted by setVideoSource.
        DebugLog.info(TAG, "setIsOffLineMode isOffLineMode = " + isOffLineMode + " mRoomSource = "+roomSource);
        this.isOffLineMode = isOffLineMode;
    }

    public void showSurface() {
        if (videoView != null) {
            videoView.setSurfaceVisible(true);
        }
    }

    public void start() {
        if (videoView != null) {
            videoView.start();
        } else {
            MediaPlayerService.getMediaPlayer().start();
        }
    }

    /**
     * Posts the player's release to the handler.
     */
    public void releaseAsync() {
        // Nothing is posted when no view is attached; if one is, releaseVideo checks for the view
        // again when the runnable runs.
        if (videoView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseVideo();
                }
            });

        }
    }

    /**
     * Stops rendering, releases the player and clears the surface in that order, but keeps the
     * view object so setVideoSource can load a new path into it.
     */
    public void releaseVideo() {
        // 已经停止了
        if (videoView == null) {
            return;
        }
        videoView.stopRender();
        videoView.release(true);
        videoView.clearSurface();
    }

    @Override
    public void onResult(JsonParser jsonParser) {
        // The instanceof test also rejects null, and results of other JsonParser types are
        // ignored.
        if (jsonParser != null && jsonParser instanceof ParseResultHolder) {
            ParseResultHolder holder = (ParseResultHolder) jsonParser;

            switch (holder.getType()) {
                case -65514:
                    // The count holds a TelephonyManager call state: idle resumes playback,
                    // ringing pauses it and off-hook changes nothing.
                    switch (holder.getCount()) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            DebugLog.verbose("hsw","CALL_STATE_IDLE");
                            start();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            DebugLog.verbose("hsw","CALL_STATE_OFFHOOK");
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            DebugLog.verbose("hsw","CALL_STATE_RINGING");
                            pause();
                            break;
                    }
                    break;
                case -65513:
                    pause();
                    break;
                case -65512:
                    start();
                    break;
                // This is the one message type that marks the pause as caused by a call.
                case -65503:
                    pause();
                    pausedByCall = true;
                    break;
                // Address messages are handled under urlLock in handleRoomUrl.
                case -65535:
                    handleRoomUrl(holder);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skipped in offline mode and for the room sources listed below. Example: with roomSource 2
     * and videoUrl already set, a message whose isEnabled() is false returns without change; if it
     * is true, the new address replaces the old, the old player is released and the new source is
     * posted.
     */
    private void handleRoomUrl(ParseResultHolder holder) {
        synchronized (urlLock) {
            if (isOffLineMode) {
                return;
            }
            if (roomSource != 0
                    && !TypeUtils.isType30(roomSource)
                    && roomSource != 14
                    && roomSource != 17
                    && roomSource != 16
                    && roomSource != 23
                    && roomSource != 24
                    && roomSource != 31
                    && roomSource != 27) {
                isRedirect = holder.isEnabled();
                if (videoUrl != null && !isRedirect) {
                    return;
                }
                LiveAddressMessage addressMessage = (LiveAddressMessage) holder.getPayload();
                // The media address is taken first, and pickUrlFromLevels may then replace it with
                // the level entry that matches streamType.
                videoUrl = addressMessage.getMediaAddress();
                DebugLog.verbose("hsw", "VideoManager getUrl " + videoUrl);
                pickUrlFromLevels(addressMessage.getAddressMap());
                addressMessage.parse();
                if (TextUtils.isEmpty(videoUrl)) {
                    return;
                }
                // The host comes from the chosen line; if the rewrite yields an empty string, the
                // address is kept unchanged.
                if (urls != null && urls.length > 0) {
                    // 按线路替换地址
                    String replacedUrl = UrlHostRewriter.rewriteUrlHost(urls[urlIndex], videoUrl, roomSource == 2);
                    if (!TextUtils.isEmpty(replacedUrl)) {
                        videoUrl = replacedUrl;
                    }
                }
                DebugLog.verbose(TAG, "==========1202 KKType.AppMessageType.TYPE_ROOM_URL = " + videoUrl);
                // Only a redirect releases the current player, because the earlier check already
                // returned when videoUrl was known and no redirect was requested.
                if (isRedirect) {
                    releaseAsync();
                }
                setVideoSource(videoUrl);
            }
        }
    }

    public void setPlayerListener(IjkVideoView.PlayerListener listener) {
        if (videoView != null) {
            videoView.setPlayerListener(listener);
        }
    }

    /**
     * The JVM creates the instance when this holder class is first used, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        public static VideoManager instance = new VideoManager();
    }

    /**
     * Resets the per-room flags, always requests the socket address, and requests a preview for
     * every source except those listed.
     */
    public void enterRoom(long roomId, int roomSouce) {
        videoUrl = null;
        previewUrl = null;
        this.roomId = roomId;
        this.stopByOtherRoom = false;
        this.isOffLineMode = false;
        if (roomSouce != 13
                && roomSouce != 14
                && roomSouce != 17
                && roomSouce != 23
                && roomSouce != 24
                && roomSouce != 31
                && roomSouce != 27) {
            requestPreviewUrl(roomId, roomSouce);
        }
        requestSocketUrl(roomId,roomSouce);
    }

    /**
     * Reuses the stored view, player type and stream type, so it only changes the room and its
     * source.
     */
    public void initRoom(long rid,int roomSource) {
        DebugLog.info(TAG, "init rid = " + rid + " roomSource = "+roomSource);
        this.isOffLineMode = false;
        initPlayer(videoView,playerType,streamType,rid,roomSource);
    }

    public void hideSurface() {
        if (videoView != null) {
            videoView.setSurfaceVisible(false);
        }
    }

    /**
     * The callback runs whenever GrabRoomUrlManager replies, so each check reads the fields as
     * they are at reply time, not at request time.
     */
    public void requestPreviewUrl(final long roomId, final int roomSouce) {
        DebugLog.verbose(TAG,"room time node request preview "+System.currentTimeMillis()%100000);
        GrabRoomUrlManager.getInstance().getStreamUrl(roomId, roomSouce, new ApiCallback<RoomStreamRes>() {
            @Override
            public void onSuccess(RoomStreamRes roomStreamRes) {
                DebugLog.info(TAG, "requestPreviewUrl onResult stopByOtherRoom = "+stopByOtherRoom+" isOffLineMode = "+isOffLineMode + " roomSouce = "+roomSouce + " roomStreamRes = "+ roomStreamRes);
                if (!stopByOtherRoom) {
                    if (isOffLineMode && roomSouce != 30) {
                        return;
                    }
                    if (roomStreamRes != null) {

                        previewUrl = roomStreamRes.getStreamByType(streamType);
                        DebugLog.verbose(TAG, "==========1202 PreviewUrl = " + previewUrl);
                        // For these CDN replies a videoUrl already set by a socket message wins;
                        // if none is set, setVideoSource receives an empty url, which stores it
                        // and posts nothing.
                        if (roomStreamRes.cdnType <= 2 && roomStreamRes.redirect == 1) {
                            if (!TextUtils.isEmpty(videoUrl)) {
                                DebugLog.verbose(TAG, "======513 ip already got from socket");
                                return;
                            }
                            DebugLog.verbose(TAG, "======513 ip  redirect");
                            setVideoSource(videoUrl);
                        } else {
                            // In the other case the preview stream plays only when no socket
                            // address has arrived yet.
                            if (!TextUtils.isEmpty(videoUrl)) {
                                return;
                            }
                            setVideoSource(previewUrl);
                            DebugLog.verbose(TAG, "======513 ip not redirect");
                        }
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {
            }
        });
    }

    public void initPlayerLibs() {
        // native_profileBegin pairs with native_profileEnd in releaseAll.
        KkIjkMediaPlayer.loadLibrariesOnce(null);
        KkIjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    public void setDataSourceForced(ScreenLayout screenLayout) {
        // Same as setDataSource except that it passes true to setScreenLayout.
        dataSource = screenLayout;
        if (videoView != null) {
            videoView.setScreenLayout(dataSource,true);
        }
    }
    IjkVideoView videoView;

    public void initPlayer(IjkVideoView videoView,int playerType, int streamType, long rid, int roomSouce) {
        DebugLog.info(TAG, "init roomid = "+rid + " roomSource = "+roomSouce);
        this.streamType = streamType;
        this.playerType = playerType;
        this.isOffLineMode = false;
        // A different room id releases everything first. releaseAll also unregisters the callback
        // and clears the listener, so the listener is kept to be told of the reset.
        if (roomId != rid) {
            VideoListener resetListener = listener;
            releaseAll();
            if (resetListener != null) {
                resetListener.onRoomReset();
            }
        }
        // Assigned after the possible releaseAll because releaseAll resets roomSource to 0.
        this.roomSource = roomSouce;
        // Passing a null view keeps the view already attached.
        if (videoView != null) {
            this.videoView = videoView;
        }
        if (subscriptionId == null) {
            subscriptionId = CallbackRegistry.getInstance().registerWithTag(this, "VideoLive");
        }
    }

    public void onRoomIdSet(long rid) {

    }

    /**
     * A stream type change only clears the player; a room change also replaces roomId, clears both
     * urls and requests a preview unless the source is 13. No socket request is made on this path.
     */
    public void onRoomChanged(boolean changeStreamType,long rid,int roomSouce) {
        if (changeStreamType) {
            clearPlayerAsync();
		} else {
            roomId = rid;
        	videoUrl = null;
        	previewUrl = null;
			onRoomIdSet(rid);
            clearPlayerAsync();
            if (roomSouce != 13) {
                requestPreviewUrl(rid, roomSouce);
            }
		}
    }

    /**
     * Switches to the given room id and requests a new preview while the posted clear removes the
     * old player.
     */
    public void onRoomActorChanged(long roomId,int roomSouce) {
        DebugLog.info(TAG, "========== onProgRoomActorChanged  roomId = " + roomId + " roomSource = "+roomSouce);
        this.roomId = roomId;
        videoUrl = null;
        previewUrl = null;
        clearPlayerAsync();
        if (roomSouce != 13) {
            requestPreviewUrl(roomId, roomSouce);
        }
    }

    /**
     * Stops playback and sets the flag only when something is playing; the roomId parameter is
     * used only in the log.
     */
    public synchronized void hangUp(long roomId) {
        DebugLog.verbose("hsw","=====> hangup roomid="+roomId);
        if (isPlaying()) {
            hangUp = true;
            stopVideo();
        }
    }

    /**
     * Unlike enterRoom, it also clears the player and leaves stopByOtherRoom and offline mode as
     * they were; the socket request is sent before the preview request.
     */
    public void changeRoom(long roomId, int roomSource) {
        videoUrl = null;
        previewUrl = null;
        this.roomId = roomId;
        clearPlayerAsync();
		requestSocketUrl(roomId,roomSource);
        onRoomIdSet(roomId);
        if (roomSource != 13
                && roomSource != 14
                && roomSource != 17
                && roomSource != 23
                && roomSource != 24
                && roomSource != 31
                && roomSource != 27) {
            requestPreviewUrl(roomId, roomSource);
        }
    }

    public void clearPlayerAsync() {
        // Posted runnables run in posting order, and a source set later still plays because
        // setVideoSource's runnable uses the url it captured rather than the videoUrl field
        // cleared below.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (videoView != null) {
                    int environment = StatisticsSwitch.environment;

					videoView.stopRender();
					videoView.release(true);
					videoView.clearSurface();
				}

                videoUrl = null;
                previewUrl = null;
            }
        });
    }

    /**
     * Example: with streamType 10 the level10 entry is used; with any other type the level7 entry
     * is used. A missing or empty entry, or an empty map, keeps the current videoUrl.
     */
    private void pickUrlFromLevels(Map<String, String> addressMap) {
        if (addressMap != null && addressMap.size() > 0) {
            if (streamType != 10) {
                if (!TextUtils.isEmpty(addressMap.get("level7"))) {
                    videoUrl = addressMap.get("level7");
                }
            } else {
                if (!TextUtils.isEmpty(addressMap.get("level10"))) {
                    videoUrl = addressMap.get("level10");
                }
            }
        }
    }

    /**
     * Clears the listener first so that releaseAll cannot notify it, then releases everything and
     * sets roomId to -1.
     */
    public void resetAll() {
        stopAndClearListener();
        releaseAll();
        resetState();
    }

    /**
     * onRoomReset comes from initPlayer on a room id change, onPrepareSocket before each socket
     * request, and the other three from the socket reply.
     */
    public interface VideoListener {

        void onRoomReset();

        void onRoomInfo(long roomId,int roomSource, int cdn);

        void onSocketUrl(String url, long roomId, int roomSouce);

        void onSocketError(long code);

        void onPrepareSocket();
    }

    public void setVideoSource(final String url) {
        DebugLog.verbose(TAG, "===setVideoSource mRoomSouce = " + roomSource + " isOffLineMode = " + isOffLineMode + " === url = " + url);
        // The url is stored even when empty; only a non-empty url schedules playback.
        videoUrl = url;
        if (!TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (playLock) {
                        // Offline mode is checked again when the runnable runs, because it may
                        // have changed after the call was posted.
                        if (isOffLineMode && roomSource != 30) {
                            return;
                        }
                        if (isPlaying()) {
                            releaseVideo();
                        }
                        if(videoView != null) {
                            DebugLog.verbose("hsw","room time node setVideoPath "+System.currentTimeMillis()%100000);
                            videoView.setVisibility(View.VISIBLE);
                            videoView.resetForNewSource();
                            videoView.setVideoPath(url);
                        }
                    }
                }
            });


        }
    }
    
    public void setDataSource(ScreenLayout screenLayout) {
        dataSource = screenLayout;
        if (videoView != null) {
            videoView.setScreenLayout(dataSource,false);
        }
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * Clears room, urls, offline mode, registration and listener. With no view attached it clears
     * the player held by MediaPlayerService instead.
     */
    public synchronized void releaseAll() {
        DebugLog.info(TAG, "");
        roomId = 0;
        roomSource = 0;
        videoUrl = null;
        previewUrl = null;
        isOffLineMode = false;
        if (subscriptionId != null) {
            CallbackRegistry.getInstance().unregister(subscriptionId);
            subscriptionId = null;
        }
        listener = null;
		if (videoView != null) {
            releaseVideo();
            videoView.destroy();
            videoView = null;
        } else{
            MediaPlayerService.setMediaPlayer((KkIMediaPlayer)null);
        }
        
        KkIjkMediaPlayer.native_profileEnd();
    }

    public void requestSocketUrl(long roomId, int roomSource) {

        DebugLog.verbose("hsw",  "==========1202  request SocketUrl mListener==null->" + (listener == null));

        // Tells the listener that a socket request is starting before the network call goes out.
        if (listener != null) {
            listener.onPrepareSocket();
        }
        GrabRoomUrlManager.getInstance().getWsUrl(this.roomId, new ApiCallback<RoomSocketRes>() {
            @Override
            public void onSuccess(RoomSocketRes roomSocketRes) {
                if (roomSocketRes == null) return;
                // Each checkSocketExpect call tests the reply against one room: first the
                // requested room, then the current one. The ws address is forwarded only when both
                // calls return false.
                if (!AppUtils.checkSocketExpect(roomId, roomSource, roomSocketRes.roomId, roomSocketRes.roomSource, roomSocketRes.toString()) &&
                        !AppUtils.checkSocketExpect(VideoManager.this.roomId, VideoManager.this.roomSource, roomSocketRes.roomId, roomSocketRes.roomSource, roomSocketRes.toString())) {
                    //直播间响应
                    if (!TextUtils.isEmpty(roomSocketRes.ws)) {
                        if (listener != null) {
                            listener.onSocketUrl(roomSocketRes.ws, roomSocketRes.roomId, roomSocketRes.roomSource);
                        }
                    }
                } else {
                    // Otherwise the cached socket for the current room is removed and the listener
                    // is told which room the reply belongs to.
                    GrabRoomUrlManager.getInstance().removeInvalidSocket(VideoManager.this.roomId);
                    stopByOtherRoom = true;
                    //进入新的直播间
                    if (listener != null) {
                        listener.onRoomInfo(roomSocketRes.roomId, roomSocketRes.roomSource, roomSocketRes.streamType);
                    }
                }
            }

            @Override
            public void onError(final long code, final String msg) {
                // On failure the cached socket for the current room is also dropped before the
                // error code is reported.
                GrabRoomUrlManager.getInstance().removeInvalidSocket(VideoManager.this.roomId);
                if (listener != null) {
                    listener.onSocketError(code);
                }
            }
        });
    }


    //destroy view,state,listener
    public void destroy() {

        //release videoView
        handler.post(new Runnable() {
            // On the handler thread it clears the listener, resets the player and the flags, and
            // destroys the view; unlike releaseAll, it leaves the CallbackRegistry subscription
            // and the urls in place.
            @Override
            public void run() {
                VideoManager.this.stopAndClearListener();
                VideoManager.this.resetState();
                if (videoView != null) {
                    videoView.destroy();
                    videoView = null;
                }
                isOffLineMode = false;
            }
        });
    }
}
