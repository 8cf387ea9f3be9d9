/*
 * Reads and writes push-related user preferences for a single shared instance. The instance is
 * created by init, or lazily by getInstance from the application object. Getters backed by the
 * store return a built-in default when a key is absent. Beauty values are saved with commit, which
 * writes synchronously. Most other stored values use apply, which returns at once and writes in
 * the background.
 */
package com.galmeto.kkpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.UserProfileProxy;
import com.galmeto.kkcommon.exception.MustCallException;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkpush.push.VideoResolution;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

/**
 * Beauty values, camera, mic mode, pasters and tip flags persist in MMKV. Resolution, presets,
 * mirror, face beauty mode, flipped and room nodes live only in fields and reset whenever a new
 * instance is created.
 */
@NBSInstrumented
/**
 * 推流相关的用户偏好设置
 */
public class PushSettings extends UserProfileProxy {
    /**
     * Replaced on every init call, so any reference obtained earlier keeps the old instance and
     * its field values.
     */
    private static PushSettings instance;
    /**
     * Stored as a code; getResolutionPreset turns it back into a VideoResolution through fromCode.
     */
    private int resolution = VideoResolution.P360.getCode();
    private int pkModePreset = VideoResolution.PK_MODE.getCode();

    private int primaryPreset = VideoResolution.P180.getCode();

    private int secondaryPreset = VideoResolution.P180.getCode();

    private int multiVideoPreset = VideoResolution.MULTI_VIDEO.getCode();

    /**
     * getFlashState returns this field, not a stored value, so it reads back the value set by
     * setFlashState on this instance and otherwise 2.
     */
    private int flashState = 2;

    private int micState = 1;

    private boolean flipped = true;

    /**
     * Always non-null. setRoomNodes either clears it or replaces it with the caller's own list.
     */
    private ArrayList<RoomNode> roomNodes = new ArrayList<>();

    private boolean mirrorEnabled = true;

    private int faceBeautyMode = 1;

    private MMKV store;

    /**
     * The context is not used; the store is the inherited delegate's MMKV.
     */
    public PushSettings(Context context) {
        store = delegate.getMmkv();
    }

    /**
     * A null context throws MustCallException before any instance is created.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new MustCallException("init()", PushSettings.class);
        }
        instance = new PushSettings(context);
    }

    /**
     * Falls back to the application object; if that is also null, init throws.
     */
    public static PushSettings getInstance() {
        if (instance == null) {
            init(KKCommonApplication.getInstance());
        }
        return instance;
    }

    /**
     * commit blocks until the value is written, and its boolean result is ignored here.
     */
    public void setNarrowFaceStrength(int strength) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_NARROW_FACE_STRENGTH", strength);
        editor.commit();
    }

    public void setRedenStrength(int strength) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_REDDEN_STRENGTH", strength);
        editor.commit();
    }

    public void setSaturationStrength(int strength) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_SATURATION_STRENGTH", strength);
        editor.commit();
    }

    public void setShrinkFaceRatio(int ratio) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_SHRINK_FACE_RATIO", ratio);
        editor.commit();
    }

    public int getFaceBeautyMode() {
        return faceBeautyMode;
    }

    public void setShrinkJawRatio(int ratio) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_SHRINK_JAW_RATIO", ratio);
        editor.commit();
    }

    public int getFlashState() {
        return flashState;
    }

    public void setSmoothStrength(int strength) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_SMOOTH_STRENGTH", strength);
        editor.commit();
    }

    public int getMicState() {
        return micState;
    }

    public void setWhitenStrength(int strength) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_WHITEN_STRENGTH", strength);
        editor.commit();
    }

    public int getResolution() {
        return resolution;
    }

    /**
     * Defaults to 1 when no value has been stored.
     */
    public int getIpConfigWay() {
        return store.getInt("current_ip_config_way", 1);
    }

    /**
     * Defaults to 31 when no source has been saved.
     */
    public int getLastPushRoomSource() {
        return store.getInt("last_push_room_souce", 31);
    }

    public VideoResolution getPrimaryPreset() {
        return VideoResolution.fromCode(primaryPreset);
    }

    public VideoResolution getSecondaryPreset() {
        return VideoResolution.fromCode(secondaryPreset);
    }

    public VideoResolution getMultiVideoPreset() {
        return VideoResolution.fromCode(multiVideoPreset);
    }


    @SuppressWarnings("unchecked")
    public ArrayList<PasterInfo> getPasterInfos() {
        // Returns null when the key is missing, when parsing throws, or when the JSON is the
        // literal "null", so callers must check for null.
        String json = store.getString("paster_infos", null);
        if (json != null) {
            try {
                ArrayList<PasterInfo> infoList = (ArrayList<PasterInfo>) NBSGsonInstrumentation.fromJson(new Gson(), json,
                        new TypeToken<ArrayList<PasterInfo>>() {
                        }.getType());
                if (infoList != null) {
                    return infoList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @return 清晰度配置
     */
    public VideoResolution getResolutionPreset() {
        return VideoResolution.fromCode(getResolution());
    }

    public VideoResolution getPkModePreset() {
        return VideoResolution.fromCode(pkModePreset);
    }

    public ArrayList<RoomNode> getRoomNodes() {
        return roomNodes;
    }

    /**
     * Each beauty getter falls back to its own default, e.g. smooth 61, whiten 34, contrast 0.
     */
    public int getConstractStrength() {
        return store.getInt("ROOM_ST_BEAUTIFY_CONSTRACT_STRENGTH", 0);
    }

    public int getEnlargeEyeRatio() {
        return store.getInt("ROOM_ST_BEAUTIFY_ENLARGE_EYE_RATIO", 38);
    }

    public int getNarrowFaceStrength() {
        return store.getInt("ROOM_ST_BEAUTIFY_NARROW_FACE_STRENGTH", 24);
    }

    public int getRedenStrength() {
        return store.getInt("ROOM_ST_BEAUTIFY_REDDEN_STRENGTH", 37);
    }

    public int getSaturationStrength() {
        return store.getInt("ROOM_ST_BEAUTIFY_SATURATION_STRENGTH", 0);
    }

    public int getShrinkFaceRatio() {
        return store.getInt("ROOM_ST_BEAUTIFY_SHRINK_FACE_RATIO", 34);
    }

    public int getShrinkJawRatio() {
        return store.getInt("ROOM_ST_BEAUTIFY_SHRINK_JAW_RATIO", 35);
    }

    public int getSmoothStrength() {
        return store.getInt("ROOM_ST_BEAUTIFY_SMOOTH_STRENGTH", 61);
    }

    public int getWhitenStrength() {
        return store.getInt("ROOM_ST_BEAUTIFY_WHITEN_STRENGTH", 34);
    }

    /**
     * Defaults to the front-facing camera id, which is also what isFrontCamera tests against.
     */
    public int getSavedCameraId() {
        return store.getInt("saved_camera_id", Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public int getSavedPushMicMode() {
        return store.getInt("saved_push_mic_mode", 1);
    }

    /**
     * On null or empty input the existing list is cleared in place, so a list handed out earlier
     * by getRoomNodes becomes empty too. Other input is kept by reference, not copied.
     */
    public void setRoomNodes(ArrayList<RoomNode> roomNodes) {
        if (roomNodes == null || roomNodes.size() == 0) {
            this.roomNodes.clear();
        } else {
            this.roomNodes = roomNodes;
        }
    }

    public boolean hasShownPreviewTheme() {
        return store.getBoolean("has_show_preview_theme", false);
    }

    public boolean hasShownVoicePartyBgm() {
        return store.getBoolean("has_show_voice_party_bgm", false);
    }

    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }


    public boolean isFrontCamera() {
        return getSavedCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setSavedCameraId(int id) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("saved_camera_id", id);
        // apply returns at once and writes in the background.
        editor.apply();
    }

    public void setFlashState(int flashState) {
        this.flashState = flashState;
        store.edit().putInt("current_flash_state", flashState);
    }

    public void setMicState(int micState) {
        this.micState = micState;
        store.edit().putInt("current_mic_state", micState);
    }

    public void setLastPushRoomSource(int source) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("last_push_room_souce", source);
        editor.apply();
    }

    /**
     * Only modes 1 and 2 are stored; any other value such as 3 is ignored and the earlier mode
     * remains.
     */
    public void setSavedPushMicMode(int micModel) {
        if (micModel >= 1 && micModel <= 2) {
            SharedPreferences.Editor editor = store.edit();
            editor.putInt("saved_push_mic_mode", micModel);
            editor.apply();
        }
    }

    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setConstractStrength(int strength) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_CONSTRACT_STRENGTH", strength);
        editor.commit();
    }

    public void setEnlargeEyeRatio(int ratio) {
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("ROOM_ST_BEAUTIFY_ENLARGE_EYE_RATIO", ratio);
        editor.commit();
    }

    public void setFaceBeautyMode(int mode) {
        faceBeautyMode = mode;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * A null list leaves the stored JSON unchanged. A serialization error is printed and nothing
     * is written.
     */
    public void setPasterInfos(ArrayList<PasterInfo> pasterInfos) {
        if (pasterInfos == null) {
            return;
        }
        try {
            String json = GsonUtil.toJson(pasterInfos);
            if (json != null) {
                SharedPreferences.Editor editor = store.edit();
                editor.putString("paster_infos", json);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both "shown" flags default to false until set, so each tip appears until it is marked as
     * shown.
     */
    public void setPreviewThemeShown(boolean shown) {
        SharedPreferences.Editor editor = store.edit();
        editor.putBoolean("has_show_preview_theme", shown);
        editor.apply();
    }

    public void setVoicePartyBgmShown(boolean shown) {
        SharedPreferences.Editor editor = store.edit();
        editor.putBoolean("has_show_voice_party_bgm", shown);
        editor.apply();
    }
}
