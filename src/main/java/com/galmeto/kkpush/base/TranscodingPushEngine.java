/*
 * Runs an audio-only engine (setNoVideo) that always creates its own engine and, in owner mode,
 * lays out every channel member in one transcoded stream. Join and leave callbacks update the
 * userRegions list, then updateTranscoding sends the whole list to the engine as a new
 * LiveTranscoding before the base class handles the event. Outside owner mode the list is never
 * changed and no layout is sent. stopPush and releaseResources empty the list.
 */
package com.galmeto.kkpush.base;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.DebugLog;

import io.agora.rtc.Constants;
import io.agora.rtc.live.LiveTranscoding;

import java.util.ArrayList;

/**
 * 连麦转码直推
 */

public class TranscodingPushEngine extends BasePushController {
    private final static String TAG8 = "g";

    /**
     * One entry per uid in the transcoded picture; it is only changed through addUserRegion,
     * removeUserRegion and clearing.
     */
    private ArrayList<LiveTranscoding.TranscodingUser> userRegions = new ArrayList<>();

    public TranscodingPushEngine(Context context, long userId, boolean mIsRoomOwnerMode1, PushListener pushListener1) {
        super(context, userId, mIsRoomOwnerMode1, pushListener1);
        // init runs after super's constructor, once the context, user and listener are stored.
        init();
    }

    private void updateTranscoding() {
        // Each call builds a new LiveTranscoding with a black background and the current full
        // list, so a layout never keeps users that were removed earlier.
        DebugLog.info(TAG8, "setTranscoding mIsRoomOwnerMode = " + ownerMode + " userRegions = " + userRegions);
        if (ownerMode) {
            if (userRegions == null) return;
            LiveTranscoding transcoding = new LiveTranscoding();
            transcoding.setBackgroundColor(0, 0, 0);
            transcoding.setUsers(userRegions);
            engine.setLiveTranscoding(transcoding);
        }
    }

    /**
     * 在直推的合并画面上,为指定uid分配一个区域
     *
     * @param uid
     */
    private void addUserRegion(int uid) {
        DebugLog.info(TAG8, "createRegion userId = " + uid + " mIsRoomOwnerMode = " + ownerMode);
        if (userRegions == null) return;
        if (ownerMode) {
            boolean hasUid = false;

            for (LiveTranscoding.TranscodingUser region : userRegions) {
                if (region.uid == uid) {
                    hasUid = true;
                    break;
                }
            }

            if (!hasUid) {
                LiveTranscoding.TranscodingUser region = new LiveTranscoding.TranscodingUser();
                region.uid = uid;
                region.x = 0;
                region.y = 0;
                region.height = 16;
                region.width = 16;
                region.zOrder = 0;
                region.alpha = 1.0f;

                userRegions.add(region);
            }
        }
    }

    private void removeUserRegion(int uid) {
        DebugLog.info(TAG8, "removeRegion uid = " + uid + " userRegions = " + userRegions);
        if (userRegions == null || userRegions.size() == 0) {
            return;
        }
        if (ownerMode) {
            int userCnt = userRegions.size();
            // Returning right after the first removal keeps the cached userCnt from running past
            // the shortened list. Because addUserRegion prevents duplicates, there is at most one
            // match.
            for (int i = 0; i < userCnt; ++i) {
                if (userRegions.get(i).uid == uid) {
                    userRegions.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    protected KKPushConfig createConfig() {
        DebugLog.info(TAG8, "createConfig ** mConfig = " + config);
        if (null == config) {
            config = new KKPushConfig();
        }
        config.setAppID(appId);
        config.setClientRole(role);

        // The 16 by 16 size matches the regions that addUserRegion creates.
        config.setVideoHeight(16);
        config.setVideoWidth(16);
        config.setVideoBitRate(100000);

        config.setNoVideo(true);
        config.setUid((int) userId);
        config.setChannelName(channelId);
        config.setChannelKey(pendingInfo);
        config.setPermissionKey("");
        config.setWapWidthAndHeight(true);
        return config;
    }

    @Override
    protected boolean shouldCreateEngine() {
        return true;
    }

    @Override
    protected KKLiveEngine_Ex createEngine() {
        KKLiveEngine_Ex engine;
        // Has no render view, and beauty follows the common SenseMe setting.
        engine = new KKLiveEngine_Ex(null, context.getApplicationContext(), KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(),
                CommonSetting.getInstance().useSenseMeBeauty() ? BeautyFlag.SENSEME_ENGINE : BeautyFlag.KK_ENGINE, true);
        return engine;
    }

    @Override
    protected KKImageRenderer.OnGetMixTextureListener createMixTextureListener() {
        return null;
    }

    @Override
    public String getModelPath() {
        return null;
    }

    @Override
    public void changeRoleAudience() {
        if (config != null && engine != null && role != Constants.CLIENT_ROLE_AUDIENCE) {
            role = Constants.CLIENT_ROLE_AUDIENCE;
            config.setClientRole(role);
            engine.configEngine(config);
        }
    }

    @Override
    public void changeRoleBroadcaster() {
        // After switching to broadcaster it calls setAudioMuted(0), which in this class calls
        // mutedLocalStream with true.
        if (config != null && engine != null && role != Constants.CLIENT_ROLE_BROADCASTER) {
            role = Constants.CLIENT_ROLE_BROADCASTER;
            config.setClientRole(role);
            engine.configEngine(config);
            setAudioMuted(0);
        }
    }

    @Override
    public void onToggle(final boolean toggle) {
        if (toggle) {
            setVolume(1, 100);
            listener.onUnmuted();
        } else {
            setVolume(1, 0);
            listener.onMuted();
        }
    }

    @Override
    public void setAudioMuted(int status) {
        if (status == 0) {
            engine.mutedLocalStream(1, 2, true);
        } else if (status == 1) {
            engine.mutedLocalStream(1, 2, false);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void enterBackground() {
        if (engine != null && engineInited && pushing) {
            engine.enterBackGroud(true);
        }
    }

    @Override
    public void resumeFromBackground() {
        if (engine != null && engineInited && pushing) {
            engine.enterBackGroud(false);
        }
    }

    @Override
    public void stopPush() {
        // The list is cleared after the base stop, so the next push starts with an empty layout.
        super.stopPush();
        if (userRegions == null || userRegions.size() == 0) {
            return;
        }

        userRegions.clear();
    }

    @Override
    protected void releaseResources() {
        if (userRegions != null && userRegions.size() != 0) {
            userRegions.clear();
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The local uid gets a region when the join succeeds, and the layout is sent before the
        // base class handles the event.
        addUserRegion(uid);

        //刷新合并画面布局
        updateTranscoding();

        super.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        addUserRegion(uid);
        updateTranscoding();
        super.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(final int uid, int elapsed) {
        // The layout is sent again without the offline user before the base class handles the
        // event.
        removeUserRegion(uid);
        updateTranscoding();
        super.onUserOffline(uid, elapsed);
    }
}
