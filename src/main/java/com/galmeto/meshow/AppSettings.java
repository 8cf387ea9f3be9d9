/*
 * Keeps the app's settings and session values in one process-wide AppSettings built over the MMKV
 * store that the inherited profile delegate supplies. Construction loads a fixed set of keys into
 * fields. Their getters return the cached field, and their setters change the field and write the
 * same key. Other values are read from the store on each call, written through putValue, or
 * forwarded to the delegate, which holds the signed-in user's profile, tokens and sign-in data.
 * clearSession is the logout path: it resets stored and cached session values, deletes emoticon
 * config files, posts two events, and signs out of IM and Facebook login.
 */
package com.galmeto.meshow;

import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.galmeto.bangim.ImConfig;
import com.galmeto.bangim.cache.ImManager;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.UserProfileProxy;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.message.db.MessageDatabase;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.struct.EmoticonEntry;
import com.galmeto.meshow.room.util.RoomUtils;
import com.tencent.mmkv.MMKV;

import push.fcm.token.FcmTokenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends UserProfileProxy for its delegate field. The constructor calls delegate.getMmkv(), so
 * the inherited delegate must already be set when the singleton is first built.
 */
public class AppSettings extends UserProfileProxy {
    /**
     * Tag for the logout message that clearSession writes to the debug log.
     */
    private final String logTag = AppSettings.class.getSimpleName();
    /**
     * Loaded from app_update_reference at start. setAppUpdateReference keeps the field and the key
     * equal.
     */
    private long appUpdateReference;

    /**
     * Held in memory only: it starts false in each process and is never written to the store.
     */
    private boolean hasPendingNotice;

    private String clientId;

    /**
     * Both come from send_clientid_state and send_clientid_data at start. sendClientIdIfNeeded
     * compares the data value with the current client-id and user pair, and clearSession resets
     * both.
     */
    private boolean sendClientIdState = false;
    private String sendClientIdData = null;
    /**
     * Persisted under dynamic_count; clearSession sets it to 0 through setDynamicCount.
     */
    private int dynamicCount; // 更多项 - 动态红点数量
    /**
     * Switches stored as ints, 1 for on and 0 for off, with 1 when the key is absent.
     * setDynamicNotify rewrites both on every call.
     */
    private int dynamicComment = 1;
    private int dynamicPraise = 1;

    /**
     * Each guide flag starts true and is replaced by the stored value in loadPreferences. Only the
     * exit guide has a setter in this class.
     */
    private boolean isShowExitLiveRoomGuide = true;
    private boolean isShowFirstTapGuide = true;
    private boolean isShowFirstRecommendGuide = true;
    private boolean isShowStartPlayGuide = true;
    private boolean isShowOne2OneGuide = true;

    /* 新任务红点提示只需要提示一次，记录什么时候已经显示过了 */
    private boolean newRewardTaskFirstHint = true;

    /**
     * The area fields mirror area_selected, area_id and area_name. clearSession resets all three
     * to false, 0 and null, in memory and in the store.
     */
    private boolean areaSelected;

    /**
     * Guide-shown flags start false and are overwritten from the store at start; each setter below
     * writes its own key.
     */
    private boolean hasShowCasualGuide = false;
    private boolean hasShowGuideFinding = false;
    private boolean hasOpenRoom = false;
    private boolean hasShowBackPlay = false;
    private boolean hasShowExchangeGold = false;
    private long loginWithoutLogout = 0;
    /**
     * Held in memory only: false in a new process until clearSession sets it true or
     * setNeedsRelogin changes it. shouldShowLoginPrompt reports it.
     */
    private boolean needsRelogin;

    /**
     * Filled by AppUtils.parseLongList from check_match_id_enter. It stays the initial empty list
     * when that key is null or empty, and clearSession empties it.
     */
    private List<Long> matchIds = new ArrayList<Long>();

    private boolean firstLoginShowFirstPayment = false;

    private int areaId = 0;
    private String areaName;

    /**
     * Emoticon packs handed in through setRoomList. clearSession uses their ids to find and delete
     * each pack's emo.cfg file.
     */
    private List<EmoticonEntry> roomList = new ArrayList<EmoticonEntry>();
    private HashMap<String, String> emoCache = new HashMap<String, String>();
    private String emoMd5String;

    private String newsDynamicMeTitle;

    /**
     * clearSession sets both to -1 through their setters, which also write
     * first_recharge_package_id and first_recharge_status.
     */
    private int firstRechargePackageId;
    private int firstRechargeStatus;
    private boolean accountProtect;

    /**
     * cacheFreshTime is in whole seconds since the epoch. It is stamped by setCacheSize and
     * compared by isCacheStale.
     */
    private long cacheFreshTime;
    private String cacheSize;

    private boolean showDateGiftTip = true;
    private boolean showDateGuide = true;

    /**
     * Held in memory only, so it is false again in each new process.
     */
    private boolean autoPlayEnabled = false;

    private String lastFlutterTime;

    /**
     * Held in memory only and never negative, because setTabIndex drops values below 0.
     */
    private int tabIndex = 0;

    /**
     * Mobile-payment account details. Each defaults to an empty string, both here and when its key
     * is missing at load.
     */
    private String easyPaisaMobileAccount = "";
    private String easyPaisaPhoneNum = "";
    private String bKashPhoneNum = "";
    private String bKashEmail = "";

    private String easyPaisaAccountEmail = "";
    private String easyPaisaPhoneEmail = "";
    private String phoneNumMPesa = "";

    /**
     * Public, and also reachable through getCoinsBagSendRecord and setCoinsBagSendRecord.
     * Assigning the field directly skips the write to coins_bag_send_record.
     */
    public String coinsBagSendRecord;

    private boolean firstShowGiftPop = false;

    private String fcmTokenId;     //token id of Firebase account
    /**
     * Loaded from fcm_remote_token_id, empty when the key is absent.
     */
    private String fcmRemoteTokenId;

    private String showWheelPanTip;

    private boolean firstShowPreviewAvatarTip = true;

    /**
     * The MMKV store behind every direct read and write in this class. It is assigned once, in the
     * constructor.
     */
    private MMKV preferences;

    /**
     * Holder idiom: the JVM builds instance when SingletonHolder is first initialized, which
     * happens on the first getInstance call. Class initialization runs only once, even with
     * concurrent callers.
     */
    private static final class SingletonHolder {
        public static volatile AppSettings instance = new AppSettings();
    }

    public static AppSettings getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private AppSettings() {
        preferences = delegate.getMmkv();
        // Must run after preferences is assigned, since every read in loadPreferences goes through
        // it.
        loadPreferences();
        // Removes room_anim_view_notify each time the singleton is built, so that stored time
        // never outlives the process that wrote it.
        clearRoomAnimNotify();
    }

    /**
     * Copies stored values into fields at construction. A missing key takes the default passed to
     * each get call, which is not always the field's initial value: accountProtect starts false
     * but loads as true when its key is absent.
     */
    private void loadPreferences() {

        // A missing key means switched on (1).
        dynamicComment = preferences.getInt("DYNAMIC_COMMENT", 1);
        dynamicPraise = preferences.getInt("DYNAMIC_PRAISE", 1);
        String version = preferences.getString("game_version_code", null);
        Boolean game_new = preferences.getBoolean("has_new_game", true);
        String packagename = preferences.getString("game_package_name", null);

        boolean isShowEnterLiveRoomGuide = preferences.getBoolean("is_show_enter_live_room_guide", true);
        isShowExitLiveRoomGuide = preferences.getBoolean("is_show_exit_live_room_guide", true);
        isShowFirstTapGuide = preferences.getBoolean("is_show_first_tap_guide", true);
        isShowFirstRecommendGuide = preferences.getBoolean("is_show_first_recommend_guide", true);
        isShowStartPlayGuide = preferences.getBoolean("is_show_start_play_guide", true);
        isShowOne2OneGuide = preferences.getBoolean("is_show_one2one_guide", true);
        int showDialogDate = preferences.getInt("show_continue_sun_dlg_date", 0);
        boolean isShowAttentionGuide = preferences.getBoolean("is_show_attention_guide", true);
        boolean isShowGiftGuide = preferences.getBoolean("is_show_gift_guide", true);
        boolean isShowFollowGuide = preferences.getBoolean("is_show_follow_guide", true);
        boolean isShowCarparkGuide = preferences.getBoolean("is_show_carpark_guide", true);
        Boolean needShowContinuousLoginWindow = preferences.getBoolean("need_show_continuous_login_window", true);
        boolean hasPresentSunshine = preferences.getBoolean("has_present_sunshine", false);
        boolean hasPreseneSunfollowed = preferences.getBoolean("has_present_sun_followed", false);
        boolean hasPresentSunUnfollow = preferences.getBoolean("has_present_sun_un_follow", false);
        /* 新任务红点提示只需要提示一次，记录什么时候已经显示过了 */
        newRewardTaskFirstHint = preferences.getBoolean("new_reward_task_first_hint", true);
        boolean chatRoomSunshineFirst = preferences.getBoolean("chat_room_sunshine_first", true);

        boolean newMessageFlag = preferences.getBoolean("new_message_show_flag", true);
        int newDynamicCount = preferences.getInt("new_dynamic_count", 0);
        sendClientIdState = preferences.getBoolean("send_clientid_state", false);
        sendClientIdData = preferences.getString("send_clientid_data", null);
        int familyId = preferences.getInt("family_id", 0);
        int isBinding = preferences.getInt("IS_BINDING_MARKET", 0);

        boolean isNeedGoChannel = preferences.getBoolean("is_app_update", false);
        appUpdateReference = preferences.getLong("app_update_reference", 0);
        boolean isKKGameDownloadPrompt = preferences.getBoolean("is_kkgame_download_prompt", false);

        long matchId = preferences.getLong("cur_match_id", 0);
        boolean hasMatch = preferences.getBoolean("cur_match_has", false);
        String matchIdsEnter = preferences.getString("check_match_id_enter", null);
        // equalsIgnoreCase against the empty string is an emptiness test. A null or empty value
        // keeps the initial empty ArrayList.
        if (matchIdsEnter != null && !matchIdsEnter.equalsIgnoreCase("")) {
            matchIds = AppUtils.parseLongList(matchIdsEnter);
        }
        int kkVersion = preferences.getInt("kk_store_version", 0);
        boolean kkHasNew = preferences.getBoolean("kk_store_has_new", true);
        int emoDefaultTabId = preferences.getInt("muc_emo_default_tab_id", 0);// 表情选用默认页

        String emoCfgStrings = preferences.getString("emo_new_string", null);
        emoMd5String = preferences.getString("emo_md5_string", null);
        areaSelected = preferences.getBoolean("area_selected", false);
        areaId = preferences.getInt("area_id", 0);
        areaName = preferences.getString("area_name", null);
        // With no stored name, the name is derived from the area id through City.getCityName with
        // its second argument true. On a fresh install that id is the default 0.
        if (null == areaName) {
            areaName = com.galmeto.kkcommon.struct.City.getCityName(areaId, true);
            Editor edit = preferences.edit();
            edit.putString("area_name", areaName);
            edit.putInt("area_id", areaId);
        }

        long xiaoyingDownloadId = preferences.getLong("xiaoying_download_id", 0);
        hasShowCasualGuide = preferences.getBoolean("has_show_casual_guide", false);
        hasShowGuideFinding = preferences.getBoolean("has_show_guide_finding", false);
        hasOpenRoom = preferences.getBoolean("has_open_room", false);
        boolean hasShowGps = preferences.getBoolean("has_show_gps", false);
        hasShowBackPlay = preferences.getBoolean("has_show_back_play", false);
        boolean hasNewFuction = preferences.getBoolean("chat_has_new_fuction", true);
        boolean airTicketNew = preferences.getBoolean("air_ticket_new", true);

        boolean needShowContinuousLogin = preferences.getBoolean("need_show_continuouslogin", true);
        boolean guideBack = preferences.getBoolean("guideBack", true);
        boolean roomSunOpen = preferences.getBoolean("roomSunOpen", true); // 房间中彩蛋动画是否开启 默认开启
        accountProtect = preferences.getBoolean("accountProtect", true);

        // Comes from a string resource, not from the store, so it is fixed at the locale in effect
        // when the singleton is built.
        newsDynamicMeTitle = AppUtils.getStringRes(R.string.kk_news_dyamic_me);
        firstLoginShowFirstPayment = preferences.getBoolean("first_login_show_first_payment", true);

        cacheFreshTime = preferences.getLong("cache_fresh_time", 0);
        // The default is AppUtils.formatFileSize of 0, so a fresh install reports a formatted zero
        // size instead of null.
        cacheSize = preferences.getString("cache_size", AppUtils.formatFileSize((double) 0));
        long preRoomTime = preferences.getLong("last_game_version_time", -1);
        String preRoomCacheVersion = preferences.getString("room_game_version", "");
        int roomLoginKeyMode = preferences.getInt("key_login_mode", 2);
        dynamicCount = preferences.getInt("dynamic_count", 0);
        loginWithoutLogout = preferences.getLong("login_without_logout", 0);

        lastFlutterTime = preferences.getString("lastFlutterTime", "");
        showDateGiftTip = preferences.getBoolean("isShowDateGiftTip", true);
        showDateGuide = preferences.getBoolean("isShowDateGuide", true);

        phoneNumMPesa = preferences.getString("phoneNumMPesa", "");
        easyPaisaPhoneNum = preferences.getString("easyPaisaPhoneNum", "");
        bKashPhoneNum = preferences.getString("BKashPhoneNum", "");

        bKashEmail = preferences.getString("bKashEmail", "");
        easyPaisaMobileAccount = preferences.getString("easyPaisaMobileAccount", "");

        easyPaisaAccountEmail = preferences.getString("easyPaisaAccountEmail", "");
        easyPaisaPhoneEmail = preferences.getString("easyPaisaPhoneEmail", "");
        hasShowExchangeGold = preferences.getBoolean("has_show_exchange_gold", false);

        fcmTokenId = preferences.getString("fcm_token_id", "");
        fcmRemoteTokenId = preferences.getString("fcm_remote_token_id", "");

        coinsBagSendRecord = preferences.getString("coins_bag_send_record", "");

        // A missing key loads as true. clearSession writes true again so the gift pop comes back
        // for the next user.
        firstShowGiftPop = preferences.getBoolean("is_first_show_gift_pop", true);
        showWheelPanTip = preferences.getString("showWheelPanTip", null);
    }

    /**
     * Constant true in this class.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Returns the current config from ConfigManager on each call; nothing here caches it.
     */
    public AppConfig getRequestManager() {
        return ConfigManager.getInstance().getConfig();
    }

    /**
     * The logout steps run in order on the calling thread. The superclass clears first, then this
     * class resets its keys, fields, gift data, events and emoticon files, and finally signs out
     * of IM and Facebook login.
     */
    @Override
    public void clearSession() {
        super.clearSession();
        DebugLog.info(logTag, "logout and clear all info...");
        // Session keys go back to fresh values: message, dynamic and intent counts 0, match ids
        // and client data null, the area unset, and the continuous-login prompt and gift pop set
        // true again.
        Editor editor = preferences.edit();
        editor.putInt("new_message_count", 0);
        editor.putInt("new_dynamic_count", 0);
        editor.putInt("intentType", 0);
        editor.putString("check_match_id_enter", null);
        editor.putString("send_clientid_data", null);
        editor.putInt("intentType", 0);
        editor.putBoolean("need_show_continuouslogin", true);
        editor.putInt("area_id", 0);
        editor.putString("area_name", null);
        editor.putBoolean("area_selected", false);
        editor.putBoolean("is_first_show_gift_pop", true);
        // The cached copies must be reset as well, because the getters read these fields and not
        // the store.
        areaId = 0;
        areaName = null;
        areaSelected = false;
        firstShowGiftPop = true;
        sendClientIdData = null;
        setNewsRemindCount(0);
        matchIds.clear();
        // Makes shouldShowLoginPrompt report true for the rest of this process unless
        // setNeedsRelogin clears it.
        needsRelogin = true;
        setSendClientIdState(false);
        reserved();
        GiftDataManager.getInstance().clear();
        setUserState(0);
        // Two events let listeners react to the logout. Their codes and arguments are fixed.
        EventBus2.getInstance().post(new MessageEvent(2017, 0L, -2, null, null, null));
        EventBus2.getInstance().post(new MessageEvent(2018, 0L, R.string.kk_navigation_tab_me, "me", null, null));
        emoCache.clear();
        // 删除各表情包的本地配置文件
        for (int i = 0; i < roomList.size(); i++) {
            String path = CommonConfig.emoCacheDir + roomList.get(i).getId() + "/emo.cfg";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        setFirstRechargePackageId(-1);
        setFirstRechargeStatus(-1);
        setDynamicCount(0);
        delegate.clearAll();
        // IM is signed out only when ImConfig.enabled is set, which is the same condition under
        // which syncUserSession signs it in.
        if (ImConfig.enabled) {
            DebugLog.debug("dev", "===im logout()");
            ImManager.getInstance().logout();
        }
        // Runs after delegate.clearAll(), so the preview-avatar tip flag is written true after
        // that clear.
        setFirstShowPreviewAvatarTip(true);
        // Clears the Facebook SDK's login state as the last logout step.
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns false whenever the carrier or the room id counts as special, or the device runs
     * below API level 14. Otherwise it returns needsRelogin, which is false until clearSession or
     * setNeedsRelogin(true) sets it.
     */
    public boolean shouldShowLoginPrompt() {
        if (
                (AppUtils.isSpecialCarrier() || RoomUtils.isSpecialRoomId()) ||
                        Build.VERSION.SDK_INT < 14) {
            return false;
        }

        return needsRelogin;
    }

    public void setNeedsRelogin(boolean needs) {
        needsRelogin = needs;
    }

    public boolean hasPendingNotice() {
        return hasPendingNotice;
    }

    public void setHasPendingNotice(boolean hasPendingNotice) {
        this.hasPendingNotice = hasPendingNotice;
    }

    /**
     * Returns null when no delegate is set.
     */
    public String getToken() {
        if (delegate != null) {
            return delegate.getToken();
        }
        return null;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Builds the pair clientId + "_" + userId, for example "abc_42" for client "abc" and user 42;
     * a null client id gives "null_42" by string concatenation. When that pair equals a non-empty
     * stored sendClientIdData, the method returns at once. Otherwise it clears the sent flag and
     * posts the client id through HttpManager2, provided the id is non-empty.
     */
    public void sendClientIdIfNeeded() {
        String clientData = getInstance().getClientId() + "_" + getInstance().getUserId();
        if (!TextUtils.isEmpty(sendClientIdData) && TextUtils.equals(sendClientIdData, clientData)) {
            return;
        }
        getInstance().setSendClientIdState(false);
        if (!getInstance().isSendClientIdState()) {
            String currentClientId = getInstance().getClientId();
            if (!TextUtils.isEmpty(currentClientId)) {
                HttpManager2.getInstance().sendClientId(currentClientId);
            }
        }
        getInstance().getFcmTokenId().equals(FcmTokenUtil.getToken());
    }

    public long getAppUpdateReference() {
        return appUpdateReference;
    }

    /**
     * Updates both the field and app_update_reference, so the next process loads the same value.
     */
    public void setAppUpdateReference(long appUpdateReference) {
        this.appUpdateReference = appUpdateReference;
        Editor editor = preferences.edit();
        editor.putLong("app_update_reference", appUpdateReference);
    }

    public boolean isSendClientIdState() {
        return sendClientIdState;
    }

    /**
     * Takes a boxed Boolean. Passing null throws NullPointerException when it is unboxed into the
     * primitive field.
     */
    public void setSendClientIdState(Boolean sendClientIdState) {
        this.sendClientIdState = sendClientIdState;
        Editor editor = preferences.edit();
        editor.putBoolean("send_clientid_state", this.sendClientIdState);
    }

    /**
     * Null is allowed and is what clearSession stores. sendClientIdIfNeeded treats null or empty
     * as nothing sent yet.
     */
    public void setSendClientIdData(String sendClientIdData) {
        this.sendClientIdData = sendClientIdData;
        Editor editor = preferences.edit();
        editor.putString("send_clientid_data", sendClientIdData);
    }


    public int getDynamicCount() {
        return dynamicCount;
    }

    /**
     * clearSession resets the count to 0 through this setter.
     */
    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
        Editor editor = preferences.edit();
        editor.putInt("dynamic_count", dynamicCount);
    }

    public int getDynamicComment() {
        return dynamicComment;
    }

    public int getDynamicPraise() {
        return dynamicPraise;
    }

    /**
     * Turning a switch off stores 0 and zeroes that kind's unread count in MessageDatabase for the
     * current user. Turning it on stores 1 and leaves unread counts as they are. Both keys are
     * written on every call, whichever switch changed.
     */
    public void setDynamicNotify(boolean messageSwitch, boolean praiseSwitch) {
        Editor editor = preferences.edit();
        if (messageSwitch) {
            dynamicComment = 1;
        } else {
            dynamicComment = 0;
            //清除评论动态红点
            MessageDatabase.updateUnreadCount(getInstance().getUserId(), 3, 0L, true);
        }

        if (praiseSwitch) {
            dynamicPraise = 1;
        } else {
            dynamicPraise = 0;
            //清除点赞动态红点
            MessageDatabase.updateUnreadCount(getInstance().getUserId(), 9, 0L, true);
        }
        editor.putInt("DYNAMIC_COMMENT", dynamicComment);
        editor.putInt("DYNAMIC_PRAISE", dynamicPraise);
    }

    /**
     * Negative indexes are ignored and the previous index is kept: setTabIndex(-1) after
     * setTabIndex(2) leaves 2. The value lives only in memory.
     */
    public void setTabIndex(int tabIndex) {
        if (tabIndex < 0) {
            return;
        }
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean isShowExitLiveRoomGuide() {
        return isShowExitLiveRoomGuide;
    }

    /**
     * Keeps the field and is_show_exit_live_room_guide in step, so the next start loads the same
     * choice.
     */
    public void setShowExitLiveRoomGuide(boolean showExitLiveRoomGuide) {
        this.isShowExitLiveRoomGuide = showExitLiveRoomGuide;
        Editor editor = preferences.edit();
        editor.putBoolean("is_show_exit_live_room_guide", showExitLiveRoomGuide);
    }

    public boolean isShowFirstTapGuide() {
        return isShowFirstTapGuide;
    }

    public boolean isShowFirstRecommendGuide() {
        return isShowFirstRecommendGuide;
    }

    public boolean isShowStartPlayGuide() {
        return isShowStartPlayGuide;
    }

    public boolean isShowOne2OneGuide() {
        return isShowOne2OneGuide;
    }

    public void setNewRewardTaskFirstHint(boolean isFirstHint) {
        this.newRewardTaskFirstHint = isFirstHint;
        Editor editor = preferences.edit();
        editor.putBoolean("new_reward_task_first_hint", newRewardTaskFirstHint);
    }

    public String getNewsDynamicMeTitle() {
        return newsDynamicMeTitle;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    /**
     * Stamps the refresh time in whole seconds each time the size is set. This restarts the
     * 180-second window that isCacheStale measures.
     */
    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
        this.cacheFreshTime = System.currentTimeMillis() / 1000;
        Editor editor = preferences.edit();
        editor.putString("cache_size", cacheSize);
        editor.putLong("cache_fresh_time", cacheFreshTime);
    }

    /**
     * Stale once more than 180 seconds have passed: refreshed at 1000, it is stale at 1181 but not
     * at 1180. With no stored time, the default 0 makes it stale at once.
     */
    public boolean isCacheStale() {
        return (System.currentTimeMillis() / 1000 - cacheFreshTime) > 180L;
    }

    public boolean isAreaSelected() {
        return areaSelected;
    }

    public int getAreaId() {
        return areaId;
    }

    /**
     * Setting the id already held returns without any write. A new id is stored and the area name
     * is recomputed from it, so id and name stay paired; areaSelected is left untouched.
     */
    public void setAreaId(int areaId) {
        if (areaId == this.areaId) {
            return;
        }

        this.areaId = areaId;
        Editor editor = preferences.edit();
        editor.putInt("area_id", areaId);
        setAreaName(com.galmeto.kkcommon.struct.City.getCityName(areaId, true));
    }

    /**
     * Also called by setAreaId with the name it derives from the new id.
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
        Editor editor = preferences.edit();
        editor.putString("area_name", areaName);
    }

    /**
     * Null leaves the current list in place. A non-null list is kept by reference, not copied, so
     * later changes the caller makes to it are seen by clearSession.
     */
    public void setRoomList(final List<EmoticonEntry> emoticonEntries) {
        if (emoticonEntries == null) {
            return;
        }
        roomList = emoticonEntries;
    }

    public String getEmoMd5String() {

        return emoMd5String;
    }

    public boolean hasShowCasualGuide() {
        return hasShowCasualGuide;
    }

    public void setHasShowCasualGuide(boolean hasShowCasualGuide) {
        this.hasShowCasualGuide = hasShowCasualGuide;
        Editor editor = preferences.edit();
        editor.putBoolean("has_show_casual_guide", hasShowCasualGuide);
    }

    public boolean hasShowGuideFinding() {
        return hasShowGuideFinding;
    }

    public void setHasShowGuideFinding(boolean hasShowGuideFinding) {
        this.hasShowGuideFinding = hasShowGuideFinding;
        Editor editor = preferences.edit();
        editor.putBoolean("has_show_guide_finding", hasShowGuideFinding);
    }


    public boolean hasOpenRoom() {
        return hasOpenRoom;
    }

    public boolean isShowDateGiftTip() {
        return showDateGiftTip;
    }

    public void setShowDateGiftTip(boolean showDateGiftTip) {
        this.showDateGiftTip = showDateGiftTip;
        Editor editor = preferences.edit();
        editor.putBoolean("isShowDateGiftTip", showDateGiftTip);
    }

    public boolean isShowDateGuide() {
        return showDateGuide;
    }

    public void setShowDateGuide(boolean showDateGuide) {
        this.showDateGuide = showDateGuide;
        Editor editor = preferences.edit();
        editor.putBoolean("isShowDateGuide", showDateGuide);
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public boolean hasShowBackPlay() {
        return hasShowBackPlay;
    }

    public void setHasShowBackPlay(boolean hasShowBackPlay) {
        this.hasShowBackPlay = hasShowBackPlay;
        Editor editor = preferences.edit();
        editor.putBoolean("has_show_back_play", hasShowBackPlay);
    }

    public long getLoginWithoutLogout() {
        return loginWithoutLogout;
    }

    public void setLoginWithoutLogout(long loginWithoutLogout) {
        this.loginWithoutLogout = loginWithoutLogout;
        Editor editor = preferences.edit();
        editor.putLong("login_without_logout", loginWithoutLogout);
    }

    /**
     * Writes key_login_mode only; no field in this class keeps a copy.
     */
    public void setLoginKeyMode(int loginKeyMode) {
        Editor editor = preferences.edit();
        editor.putInt("key_login_mode", loginKeyMode);
    }

    public boolean isFirstLoginShowFirstPayment() {
        return firstLoginShowFirstPayment;
    }

    /**
     * The field and first_login_show_first_payment change together. The key defaults to true when
     * it is missing at load.
     */
    public void setFirstLoginShowFirstPayment(boolean firstLoginShowFirstPayment) {
        this.firstLoginShowFirstPayment = firstLoginShowFirstPayment;
        Editor editor = preferences.edit();
        editor.putBoolean("first_login_show_first_payment", firstLoginShowFirstPayment);
    }

    /**
     * 存储用户哪里调起的首冲
     */
    public void setFirstRechargeGuide(boolean rechargeGuide) {
        if (isFollowOnly()) return;
        Editor editor = preferences.edit();
        // The key is suffixed with the user id, so each account keeps its own flag.
        editor.putBoolean("first_recharge_guide" + getUserId(), rechargeGuide);
    }

    public int getFirstRechargePackageId() {
        return firstRechargePackageId;
    }

    public void setFirstRechargePackageId(int firstRechargePackageId) {
        this.firstRechargePackageId = firstRechargePackageId;
        Editor editor = preferences.edit();
        editor.putInt("first_recharge_package_id", firstRechargePackageId);
    }

    public int getFirstRechargeStatus() {
        return firstRechargeStatus;
    }

    public void setFirstRechargeStatus(int firstRechargeStatus) {
        this.firstRechargeStatus = firstRechargeStatus;
        Editor editor = preferences.edit();
        editor.putInt("first_recharge_status", firstRechargeStatus);
    }

    public String getLastFlutterTime() {
        return lastFlutterTime;
    }

    public void setLastFlutterTime(String lastFlutterTime) {
        this.lastFlutterTime = lastFlutterTime;
        Editor editor = preferences.edit();
        editor.putString("lastFlutterTime", lastFlutterTime);
    }

    public String getPhoneNumMPesa() {
        return phoneNumMPesa;
    }

    public void setPhoneNumMPesa(String phoneNumMPesa) {
        this.phoneNumMPesa = phoneNumMPesa;
        Editor editor = preferences.edit();
        editor.putString("phoneNumMPesa", phoneNumMPesa);
    }

    public String getEasyPaisaPhoneNum() {
        return easyPaisaPhoneNum;
    }

    public void setEasyPaisaPhoneNum(String easyPaisaPhoneNum) {
        this.easyPaisaPhoneNum = easyPaisaPhoneNum;
        Editor editor = preferences.edit();
        editor.putString("easyPaisaPhoneNum", easyPaisaPhoneNum);
    }

    public String getBKashPhoneNum() {
        return bKashPhoneNum;
    }

    public void setBKashPhoneNum(String bKashPhoneNum) {
        this.bKashPhoneNum = bKashPhoneNum;
        Editor editor = preferences.edit();
        editor.putString("BKashPhoneNum", bKashPhoneNum);
    }

    public void setBKashEmail(String bKashEmail) {
        this.bKashEmail = bKashEmail;
        Editor editor = preferences.edit();
        editor.putString("bKashEmail", bKashEmail);
    }

    public String getBKashEmail() {
        return bKashEmail;
    }

    public String getEasyPaisaMobileAccount() {
        return easyPaisaMobileAccount;
    }

    public void setEasyPaisaMobileAccount(String easyPaisaMobileAccount) {
        this.easyPaisaMobileAccount = easyPaisaMobileAccount;
        Editor editor = preferences.edit();
        editor.putString("easyPaisaMobileAccount", easyPaisaMobileAccount);
    }

    public String getEasyPaisaAccountEmail() {
        return easyPaisaAccountEmail;
    }

    public void setEasyPaisaAccountEmail(String easyPaisaMobileAccount) {
        this.easyPaisaAccountEmail = easyPaisaMobileAccount;
        Editor editor = preferences.edit();
        editor.putString("easyPaisaAccountEmail", easyPaisaMobileAccount);
    }

    public String getEasyPaisaPhoneEmail() {
        return easyPaisaPhoneEmail;
    }

    public void setEasyPaisaPhoneEmail(String easyPaisaPhoneEmail) {
        this.easyPaisaPhoneEmail = easyPaisaPhoneEmail;
        Editor editor = preferences.edit();
        editor.putString("easyPaisaPhoneEmail", easyPaisaPhoneEmail);
    }

    public String getCoinsBagSendRecord() {
        return coinsBagSendRecord;
    }

    public void setCoinsBagSendRecord(String coinsBagSendRecord) {
        this.coinsBagSendRecord = coinsBagSendRecord;
        Editor editor = preferences.edit();
        editor.putString("coins_bag_send_record", coinsBagSendRecord);
    }

    public boolean isAccountProtect() {
        return accountProtect;
    }

    /**
     * A missing accountProtect key loads as true, so this setter is how the flag becomes false.
     */
    public void setAccountProtect(boolean isAccountProtect) {
        this.accountProtect = isAccountProtect;
        Editor editor = preferences.edit();
        editor.putBoolean("accountProtect", isAccountProtect);
    }

    public void setHasShowExchangeGold(boolean hasShowExchangeGold) {
        this.hasShowExchangeGold = hasShowExchangeGold;
        Editor editor = preferences.edit();
        editor.putBoolean("has_show_exchange_gold", this.hasShowExchangeGold);
    }

    public boolean isFirstShowGiftPop() {
        return firstShowGiftPop;
    }

    /**
     * clearSession resets this flag to true directly, without going through this setter.
     */
    public void setFirstShowGiftPop(boolean firstShowGiftPop) {
        this.firstShowGiftPop = firstShowGiftPop;
        Editor editor = preferences.edit();
        editor.putBoolean("is_first_show_gift_pop", firstShowGiftPop);
    }

    /**
     * Read from the store on each call rather than cached. It stays true until
     * setFirstShowHourRankRules writes false.
     */
    public boolean isFirstShowHourRankRules() {
        return preferences.getBoolean("is_first_show_hour_rank_rules", true);
    }

    public void setFirstShowHourRankRules(boolean firstShowHourRankRules) {
        Editor editor = preferences.edit();
        editor.putBoolean("is_first_show_hour_rank_rules", firstShowHourRankRules);
    }

    /**
     * Due once 86,400,000 ms (24 hours) have passed since setFirstRoomGiftPopTime(). With no stamp
     * the default 0 makes it due at once. If the clock moves back before the stamp, the difference
     * is negative and it is not due.
     */
    public boolean isFirstRoomGiftPopDue() {
        long updatedTime = preferences.getLong("first_room_gift_pop_time", 0);
        if (System.currentTimeMillis() - updatedTime >= 86400000L) {
            return true;
        } else
            return false;
    }

    /**
     * Stamps the current time in milliseconds, the unit that isFirstRoomGiftPopDue compares
     * against.
     */
    public void setFirstRoomGiftPopTime() {
        Editor edit = preferences.edit();
        edit.putLong("first_room_gift_pop_time", System.currentTimeMillis());
    }

    public String getFcmTokenId() {
        return fcmTokenId;
    }

    public void setFcmTokenId(String fcmTokenId) {
        this.fcmTokenId = fcmTokenId;
        Editor edit = preferences.edit();
        edit.putString("fcm_token_id", fcmTokenId);
    }

    /**
     * The topics the FCM token subscribes to: the followed users' ids, comma-separated (logout
     * unsubscribes the same ids).
     */
    public String getFcmTopics() {
        // Returns an empty string, not null, when no delegate is set.
        return delegate != null ? delegate.getFollowIds() : "";
    }

    public String getFcmRemoteTokenId() {
        return fcmRemoteTokenId;
    }

    public void setFcmRemoteTokenId(String fcmRemoteTokenId) {
        this.fcmRemoteTokenId = fcmRemoteTokenId;
        Editor edit = preferences.edit();
        edit.putString("fcm_remote_token_id", fcmRemoteTokenId);
    }

    /**
     * A null or absent value reads back as null at the next start, which is the default
     * loadPreferences uses.
     */
    public void setShowWheelPanTip(String showWheelPanTip) {
        this.showWheelPanTip = showWheelPanTip;
        Editor edit = preferences.edit();
        edit.putString("showWheelPanTip", showWheelPanTip);
    }

    public String getShowWheelPanTip() {
        return showWheelPanTip;
    }

    public boolean isFirstShowPreviewAvatarTip() {
        return firstShowPreviewAvatarTip;
    }

    /**
     * clearSession calls this with true, so the preview-avatar tip is due again after logout.
     */
    public void setFirstShowPreviewAvatarTip(boolean firstShowPreviewAvatarTip) {
        this.firstShowPreviewAvatarTip = firstShowPreviewAvatarTip;
        Editor edit = preferences.edit();
        edit.putBoolean("is_first_show_preview_avatar_tip", this.firstShowPreviewAvatarTip);
    }

    public void setPlaceholderText(String matchId) {

    }

    public void setNewsRemindCount(int count) {

    }

    public void setPlaceholderFlag(final boolean enabled) {

    }

    /**
     * 清除上次退出按钮飞出的动画播放时间点
     */
    private void clearRoomAnimNotify() {
        Editor edit = preferences.edit();
        edit.remove("room_anim_view_notify");
    }

    private void reserved() {
    }

    // ---- the profile delegate's values under the names the app reads them

    public void addSearchHistory(String history) {
        // Every wrapper from here down to setToken returns null, 0 or false, or does nothing, when
        // delegate is null.
        if (delegate != null) {
            delegate.addSearchHistory(history);
        }
    }

    public void clearSearchHistory() {
        if (delegate != null) {
            delegate.clearSearchHistory();
        }
    }

    public String getAccount() {
        return delegate != null ? delegate.getAccount() : null;
    }

    public String getAppsFlyerUid() {
        return delegate != null ? delegate.getAppsFlyerUid() : null;
    }

    public String getChannelId() {
        return delegate != null ? delegate.getChannelId() : null;
    }

    public int getCityId() {
        return delegate != null ? delegate.getCityId() : 0;
    }

    public long getCurrentUserId() {
        return delegate != null ? delegate.getCurrentUserId() : 0;
    }

    public String getFacebookEmail() {
        return delegate != null ? delegate.getFacebookEmail() : null;
    }

    public String getFacebookUid() {
        return delegate != null ? delegate.getFacebookUid() : null;
    }

    public int getGender() {
        return delegate != null ? delegate.getGender() : 0;
    }

    public String getGoogleUid() {
        return delegate != null ? delegate.getGoogleUid() : null;
    }

    public int getImSettingLimitActorLevel() {
        return delegate != null ? delegate.getImSettingLimitActorLevel() : 0;
    }

    public int getImSettingLimitRichLevel() {
        return delegate != null ? delegate.getImSettingLimitRichLevel() : 0;
    }

    public int getImSettingType() {
        return delegate != null ? delegate.getImSettingType() : 0;
    }

    public String getInstagramUid() {
        return delegate != null ? delegate.getInstagramUid() : null;
    }

    public String getLoginToken() {
        return delegate != null ? delegate.getLoginToken() : null;
    }

    public int getLoginType() {
        return delegate != null ? delegate.getLoginType() : 0;
    }

    public long getMoney() {
        return delegate != null ? delegate.getMoney() : 0;
    }

    public String getNewVersionName() {
        return delegate != null ? delegate.getNewVersionName() : null;
    }

    public String getNickName() {
        return delegate != null ? delegate.getNickName() : null;
    }

    public int getNotifyEndHour() {
        return delegate != null ? delegate.getNotifyEndHour() : 0;
    }

    public int getNotifyEndMinute() {
        return delegate != null ? delegate.getNotifyEndMinute() : 0;
    }

    public int getNotifyStartHour() {
        return delegate != null ? delegate.getNotifyStartHour() : 0;
    }

    public int getNotifyStartMinute() {
        return delegate != null ? delegate.getNotifyStartMinute() : 0;
    }

    public String getPhoneNum() {
        return delegate != null ? delegate.getPhoneNum() : null;
    }

    public String getPhoneNumber() {
        return delegate != null ? delegate.getPhoneNumber() : null;
    }

    public int getRichLevel() {
        return delegate != null ? delegate.getRichLevel() : 0;
    }

    public List<String> getSearchHistory() {
        return delegate != null ? delegate.getSearchHistory() : null;
    }

    public long getSelfUserId() {
        return delegate != null ? delegate.getSelfUserId() : 0;
    }

    public String getTwitterUid() {
        return delegate != null ? delegate.getTwitterUid() : null;
    }

    public String getUpParam() {
        return delegate != null ? delegate.getUpParam() : null;
    }

    public UserDetail getUserProfile() {
        return delegate != null ? delegate.getUserProfile() : null;
    }

    public boolean isActor() {
        return delegate != null ? delegate.isActor() : false;
    }

    public boolean isFollowing(long userId) {
        return delegate != null ? delegate.isFollowing(userId) : false;
    }

    public boolean isLogin() {
        return delegate != null ? delegate.isLogin() : false;
    }

    public boolean isShortcutCreated() {
        return delegate != null ? delegate.isShortcutCreated() : false;
    }

    public boolean isVisitor() {
        return delegate != null ? delegate.isVisitor() : false;
    }

    public boolean isVoiceEnabled() {
        return delegate != null ? delegate.isVoiceEnabled() : false;
    }

    public void removeSearchHistory(int position) {
        if (delegate != null) {
            delegate.removeSearchHistory(position);
        }
    }

    public void setCityId(int cityId) {
        if (delegate != null) {
            delegate.setCityId(cityId);
        }
    }

    public void setFacebookBirthday(String facebookBirthday) {
        if (delegate != null) {
            delegate.setFacebookBirthday(facebookBirthday);
        }
    }

    public void setFacebookEmail(String facebookEmail) {
        if (delegate != null) {
            delegate.setFacebookEmail(facebookEmail);
        }
    }

    public void setImSettingLimitActorLevel(int imActorLevel) {
        if (delegate != null) {
            delegate.setImSettingLimitActorLevel(imActorLevel);
        }
    }

    public void setImSettingLimitRichLevel(int limitRichLevel) {
        if (delegate != null) {
            delegate.setImSettingLimitRichLevel(limitRichLevel);
        }
    }

    public void setImSettingType(int imType) {
        if (delegate != null) {
            delegate.setImSettingType(imType);
        }
    }

    /**
     * The int id is passed on as its decimal string, so 305 becomes "305".
     */
    public void setInviterId(int inviterId) {
        if (delegate != null) {
            delegate.setInviterId(String.valueOf(inviterId));
        }
    }

    public void setLoginType(int loginType) {
        if (delegate != null) {
            delegate.setLoginType(loginType);
        }
    }

    public void setMoney(long money) {
        if (delegate != null) {
            delegate.setMoney(money);
        }
    }

    public void setNeedSetPassword(boolean needSetPassword) {
        if (delegate != null) {
            delegate.setNeedSetPassword(needSetPassword);
        }
    }

    public void setPhoneNum(String phoneNum) {
        if (delegate != null) {
            delegate.setPhoneNum(phoneNum);
        }
    }

    public void setShortcutCreated(boolean isCreated) {
        if (delegate != null) {
            delegate.setShortcutCreated(isCreated);
        }
    }

    public void setToken(String token) {
        if (delegate != null) {
            delegate.setToken(token);
        }
    }

    /**
     * Run after each sign-in (the main screen's post-login setup, a registration): a signed-in
     * session signs the IM session in with the account, as clearSession signs it out.
     */
    public int syncUserSession() {
        // A null delegate yields state 0, which skips the IM login.
        int state = delegate != null ? delegate.syncUserSession() : 0;
        if (state == 1 && ImConfig.enabled) {
            ImManager.getInstance().login(getUserId());
        }
        return state;
    }

    // ---- the names the app's screens read the session and settings under: the signed-in user's
    // values come from the profile delegate (CommonSetting); this app's own settings are kept in
    // the same store under their own keys.

    private void putValue(String key, Object value) {
        Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    // the signed-in user

    public void setUserId(long userId) {
        // From here on, methods call delegate directly; the constructor has already dereferenced
        // it.
        delegate.setCurrentUserId(userId);
    }

    /**
     * setUserId writes this id. getStatisticsId, getOwnRoomId and getRoomIdString all rest on it.
     */
    public long getLoginUserId() {
        return delegate.getCurrentUserId();
    }

    public boolean isSelf(long userId) {
        // Ids of 0 or below never match, so isSelf(0) is false even when the current id is 0.
        return userId > 0 && userId == delegate.getCurrentUserId();
    }

    /**
     * isMe, hasUserDetail and hasRoom all answer with isSelf.
     */
    public boolean isMe(long userId) {
        return isSelf(userId);
    }

    /** The stealth identity the current user has in the room. */
    public long getStealthId() {
        // Read from the application object, not from the profile delegate as isStealthMode is.
        return KKCommonApplication.getInstance().getMysteryId();
    }

    public long getStealthUserId() {
        return getStealthId();
    }

    public boolean isStealthMode() {
        return delegate.isStealth();
    }

    /** The signed-in user as a room's user card shows a member: id, name, portrait, gender, levels. */
    public com.galmeto.kkcommon.struct.UserProfile getSelfProfile() {
        // The user id comes from getLoginUserId even when the delegate has no detail. In that case
        // the name, portrait, gender, level and actor tag keep UserProfile's defaults.
        com.galmeto.kkcommon.struct.UserProfile me = new com.galmeto.kkcommon.struct.UserProfile();
        UserDetail detail = delegate.getUserInfoBean();
        me.setUserId(getLoginUserId());
        if (detail != null) {
            me.setNickname(detail.getNickname());
            me.setPortrait(detail.getPortrait());
            me.setGender(detail.getGender());
            me.setRichLevel(detail.getRichLevel());
            me.setActorTag(detail.getActorTag());
        }
        return me;
    }

    /**
     * getSelfInfo, getUserDetail and getUserInfo all return the same delegate object;
     * saveUserDetail stores one through saveMyProfile.
     */
    public UserDetail getSelfInfo() {
        return delegate.getUserInfoBean();
    }

    public UserDetail getUserDetail() {
        return delegate.getUserInfoBean();
    }

    public UserDetail getUserInfo() {
        return delegate.getUserInfoBean();
    }

    /** Whether userDetail is the signed-in user's own. */
    public boolean hasUserDetail(long userId) {
        return isSelf(userId);
    }

    public void saveUserDetail(UserDetail userDetail) {
        delegate.saveMyProfile(userDetail);
    }

    public String getSelfAvatarUrl() {
        // getSelfAvatarUrl and getPortraitUrl return the same delegate value.
        return delegate.getAvatarUrl();
    }

    public String getPortraitUrl() {
        return delegate.getAvatarUrl();
    }

    public String getDeviceUId() {
        return delegate.getDeviceUuid();
    }

    public void setGender(int gender) {
        // Forwards to delegate.setSex, while getGender above reads delegate.getGender.
        delegate.setSex(gender);
    }

    public String getBirthday() {
        // Read straight from the birthday key. setBirthday writes it as a string, and passing null
        // removes it.
        return preferences.getString("birthday", null);
    }

    public void setBirthday(String birthday) {
        putValue("birthday", birthday);
    }

    /**
     * getGoldBalance, getXiubiBalance and getMoney all return the delegate's money value;
     * setShowMoney and setMoney both write it.
     */
    public long getGoldBalance() {
        return delegate.getMoney();
    }

    public long getXiubiBalance() {
        return delegate.getMoney();
    }

    public void setShowMoney(long money) {
        delegate.setMoney(money);
    }

    public int getVipType() {
        // getVipType, getUserVipType and getPrivilegeLevel return the same delegate VIP level.
        return delegate.getVipLevel();
    }

    public int getUserVipType() {
        return delegate.getVipLevel();
    }

    public int getPrivilegeLevel() {
        return delegate.getVipLevel();
    }

    public int getPrettyId() {
        // getPrettyId and setLuckId share the delegate's lucky id.
        return delegate.getLuckyId();
    }

    public void setLuckId(int luckId) {
        delegate.setLuckyId(luckId);
    }

    public void setLuckLevel(int level) {
        // level arrives boxed as an Integer, so putValue stores it under luck_level with putInt.
        putValue("luck_level", level);
    }

    public void setLuckSpeed(int speed) {
        putValue("luck_speed", speed);
    }

    public long getOwnRoomId() {
        // Returns the signed-in user's id, so in this code a user's own room id equals the user
        // id. getRoomIdString and hasRoom rely on the same value.
        return delegate.getCurrentUserId();
    }

    public boolean hasRoom(long userId) {
        return isSelf(userId);
    }

    public String getRoomIdString() {
        return String.valueOf(delegate.getCurrentUserId());
    }

    public long getLastRoomId() {
        // getLastRoomId and getRedirectRoomId both return the delegate's current room id, which
        // setLastRoomId sets.
        return delegate.getCurrentRoomId();
    }

    public void setLastRoomId(long roomId) {
        delegate.setRoomId(roomId);
    }

    /** The ids of the users the signed-in user follows, as the profile keeps them. */
    public String getFollowIds() {
        return delegate.getFollowIds();
    }

    public long getRedirectRoomId() {
        return delegate.getCurrentRoomId();
    }

    // the sign-in: how and with what the user signed in

    /** The open platform of the last sign-in, -1 for none. */
    public int getSourceType() {
        return delegate.getOpenPlatform();
    }

    public String getOpenPlatformUid() {
        return delegate.getUid();
    }

    public String getOpenPlatformToken() {
        return delegate.getUid2();
    }

    public String getOpenPlatformExtra() {
        return delegate.getThirdPartyToken();
    }

    public String getRoomOwnerId() {
        // The room owner, source and tag getters return the open-platform uid, token and extra in
        // that order.
        return getOpenPlatformUid();
    }

    public String getRoomSrcId() {
        return getOpenPlatformToken();
    }

    public String getRoomTag() {
        return getOpenPlatformExtra();
    }

    public String getOpenId() {
        // getOpenPlatformUid, getOpenId and getUuid all return delegate.getUid().
        return delegate.getUid();
    }

    public String getUuid() {
        return delegate.getUid();
    }

    public boolean isThirdPartyLogin() {
        // Compares with -1, the value getSourceType documents as none and the value clearLoginInfo
        // passes as setUid's last argument.
        return delegate.getOpenPlatform() != -1;
    }

    public int getAccountType() {
        // getAccountType, getUserType, getBindState and the guarded getLoginType all return the
        // same delegate login type.
        return delegate.getLoginType();
    }

    public int getUserType() {
        return delegate.getLoginType();
    }

    public String getLoginAccount() {
        // getLoginAccount and getSavedAccount return the same delegate account.
        return delegate.getAccount();
    }

    public String getLoginName() {
        return delegate.getAccountName();
    }

    public String getSavedAccount() {
        return delegate.getAccount();
    }

    public String getSavedPassword() {
        return delegate.getPwd();
    }

    /** The password the sign-in answer gave (its udpd part), read back by getSavedPassword. */
    public void setPassword(String password) {
        putValue("pwd", password);
    }

    public String getAccountNameAlt() {
        return delegate.getAccountName();
    }

    public String getAccountPhoneAlt() {
        return delegate.getPhoneNum();
    }

    public void setUsername(String username) {
        delegate.setAccountName(username);
    }

    public void setPhoneNumber(String phone) {
        delegate.setPhoneNum(phone);
    }

    public void setEncodedPassword(String encoded) {
        // setEncodedPassword and setMagicParams both write through delegate.setUp, so whichever
        // runs later wins.
        delegate.setUp(encoded);
    }

    public void setMagicParams(String magicParams) {
        delegate.setUp(magicParams);
    }

    /** Keeps the sign-in answer of a password reset, the same way a sign-in keeps its account. */
    public void saveLoginMessage(String message) {
        putValue("login_message", message);
    }

    public String getAccessToken() {
        // getAccessToken, getSessionToken and getToken all return delegate.getToken(); only
        // getToken guards against a null delegate.
        return delegate.getToken();
    }

    public String getSessionToken() {
        return delegate.getToken();
    }

    public String getUserKey() {
        // Read directly from user_key, null when absent. getAppSettingsUserKey returns the same
        // value.
        return preferences.getString("user_key", null);
    }

    public String getAppSettingsUserKey() {
        return getUserKey();
    }

    public String getLastSavedToken() {
        // Returns an empty string when nothing has been saved yet.
        return preferences.getString("last_saved_gaid", "");
    }

    public void saveLastSavedToken(String gaid) {
        putValue("last_saved_gaid", gaid);
    }

    public void fetchAdvertisingId(AppUtils.GaidCallback callback) {
        // Hands the callback to AppUtils together with the application object. The result arrives
        // through the callback, not as a return value.
        AppUtils.fetchAdvertisingId(KKCommonApplication.getInstance(), callback);
    }

    public void setRegisterTime(long time) {
        // time is a long, so putValue stores it with putLong.
        putValue("register_time", time);
    }

    public void setJustRegistered(boolean justRegistered) {
        putValue("just_registered", justRegistered);
    }

    public void setLaunchLogin(boolean launchLogin) {
        putValue("launch_login", launchLogin);
    }

    public boolean isLoginInProgress() {
        // True only while launch_login is set and the delegate is not signed in. Once sign-in
        // completes it turns false, even though the flag itself is not cleared here.
        return preferences.getBoolean("launch_login", false) && !delegate.isLogin();
    }

    public boolean isLoginReported() {
        return preferences.getBoolean("login_reported", false);
    }

    public boolean isLoggedInFromCache() {
        return delegate.isLogin();
    }

    public boolean isGuestMode() {
        // isGuestMode, needLogin, needsLogin and isLoginRequired all return delegate.isVisitor().
        return delegate.isVisitor();
    }

    public boolean isLoggedOut() {
        return delegate.isLoggedOutState();
    }

    public boolean needLogin() {
        return delegate.isVisitor();
    }

    public boolean needsLogin() {
        return delegate.isVisitor();
    }

    public boolean isLoginRequired() {
        return delegate.isVisitor();
    }

    public boolean needsRelogin() {
        // Gives the same answer as shouldShowLoginPrompt, including its early false for special
        // carriers, special rooms and old API levels.
        return shouldShowLoginPrompt();
    }

    public boolean isVerifyLogin() {
        // Compares the delegate's login type with -4, the same number setAppleId uses in its key.
        return delegate.getLoginType() == -4;
    }

    public void setVisitorEntered(boolean entered) {
        putValue("visitor_entered", entered);
    }

    public void setFirstStart(boolean firstStart) {
        // Pairs with isFirstIn; both go through the delegate's first-launch flag.
        delegate.setFirstLaunch(firstStart);
    }

    public boolean isFirstIn() {
        return delegate.isFirstLaunch();
    }

    public boolean isFirstRunDone() {
        return preferences.getBoolean("first_run_done", false);
    }

    public void setPendingRefresh(boolean pending) {
        // Stores the inverse: setPendingRefresh(true) writes first_run_done false, so
        // isFirstRunDone returns false until setPendingRefresh(false) writes true. A missing key
        // also reads false.
        putValue("first_run_done", !pending);
    }

    /** Forgets how the user signed in, so the next start shows the sign-in screens. */
    public void clearLoginInfo() {
        // Resets the uid pair with -1 as setUid's last argument, then sets the login type to -1
        // and clears the token, all through the delegate.
        delegate.setUid(null, null, -1);
        delegate.setLoginType(-1);
        delegate.setToken(null);
    }

    public void setUserState(int state) {
        // Stored as an int. clearSession sets it to 0.
        putValue("user_state", state);
    }

    // passwords

    public boolean hasPassword() {
        // Stored inverted under no_password. A missing key reads false, so a user counts as having
        // a password until setNoPassword(true) or setHasPassword(false) is called.
        return !preferences.getBoolean("no_password", false);
    }

    public boolean hasPassWord() {
        return hasPassword();
    }

    public void setNoPassword(boolean noPassword) {
        putValue("no_password", noPassword);
    }

    public void setHasPassword(boolean hasPassword) {
        // setHasPassword(false) and setPasswordSet(false) both write no_password true.
        setNoPassword(!hasPassword);
    }

    public boolean isPasswordSet() {
        return hasPassword();
    }

    public void setPasswordSet(boolean set) {
        setNoPassword(!set);
    }

    /** True while the password is the default one the server gave at sign-in (setNeedSetPassword). */
    public boolean needSetPassword() {
        return preferences.getBoolean("NeedSetPassWord", false);
    }

    public void setShowSetPasswordTip(boolean show) {
        putValue("show_set_password_tip", show);
    }

    // bound accounts and phone

    public String getBoundPhoneNum() {
        return delegate.getUserPhone();
    }

    public void setBoundPhone(String phone) {
        delegate.setUserPhone(phone);
    }

    public void setBindPhone(String phone) {
        delegate.setUserPhone(phone);
    }

    /** The sign-in's type: -2 (email) and -3 (user id) are the password sign-ins. */
    public int getBindState() {
        return getLoginType();
    }

    private boolean isBound(int type) {
        // The key is "bound_" plus the type, for example "bound_48" for type 48. An absent key
        // means not bound.
        return preferences.getBoolean("bound_" + type, false);
    }

    private void setBound(int type, boolean bound) {
        putValue("bound_" + type, bound);
    }

    public boolean isFacebookBound() {
        // Each reset variant below writes exactly what its set variant writes.
        return isBound(45);
    }

    public void setFacebookBound(boolean bound) {
        setBound(45, bound);
    }

    public void resetFacebookBound(boolean bound) {
        setBound(45, bound);
    }

    public boolean isGoogleBound() {
        return isBound(48);
    }

    public void setGoogleBound(boolean bound) {
        setBound(48, bound);
    }

    public void resetGoogleBound(boolean bound) {
        setBound(48, bound);
    }

    public boolean isTwitterBound() {
        return isBound(49);
    }

    public void setTwitterBound(boolean bound) {
        setBound(49, bound);
    }

    public void resetTwitterBound(boolean bound) {
        setBound(49, bound);
    }

    public boolean isInstagramBound() {
        return isBound(50);
    }

    public void setInstagramBound(boolean bound) {
        setBound(50, bound);
    }

    public void resetInstagramBound(boolean bound) {
        setBound(50, bound);
    }

    /** Stores a bound account of a platform (45 Facebook, 48 Google, 49 Twitter, 50 Instagram). */
    public void setBoundAccountInfo(String uid, String extra, int type) {
        // Writes three keys for one type. Type 45 gives bound_uid_45, bound_extra_45 and bound_45
        // true; getFacebookId and getFacebookKingId read the first two back.
        putValue("bound_uid_" + type, uid);
        putValue("bound_extra_" + type, extra);
        setBound(type, true);
    }

    public void removeBoundAccount(String uid, String extra, int type) {
        // Passing null to putValue removes the bound_uid_ and bound_extra_ keys for the type, and
        // then the bound flag is written false.
        putValue("bound_uid_" + type, null);
        putValue("bound_extra_" + type, null);
        setBound(type, false);
    }

    public String getFacebookId() {
        return preferences.getString("bound_uid_45", null);
    }

    public String getFacebookKingId() {
        return preferences.getString("bound_extra_45", null);
    }

    public void setFacebookUid(String uid) {
        // Writes the same key that setBoundAccountInfo fills for type 45, but leaves the bound
        // flag alone.
        putValue("bound_uid_45", uid);
    }

    public void setGoogleUid(String uid) {
        putValue("bound_uid_48", uid);
    }

    public void setTwitterUid(String uid) {
        putValue("bound_uid_49", uid);
    }

    public void setInstagramUid(String uid) {
        putValue("bound_uid_50", uid);
    }

    public void setFacebookName(String name) {
        // Names go under bound_name_ plus the type number.
        putValue("bound_name_45", name);
    }

    public void setGoogleName(String name) {
        putValue("bound_name_48", name);
    }

    public void setTwitterName(String name) {
        putValue("bound_name_49", name);
    }

    public void setInstagramName(String name) {
        putValue("bound_name_50", name);
    }

    public void setGoogleEmail(String email) {
        // Stores the email in the extra slot for type 48, the same slot setBoundAccountInfo fills.
        putValue("bound_extra_48", email);
    }

    public void setAppleId(String appleId) {
        // Follows the bound_uid_ key pattern with type -4.
        putValue("bound_uid_-4", appleId);
    }

    public String getUidForPlatform45() {
        // These read the delegate's per-platform ids, not the bound_uid_ keys this class writes.
        return delegate.getFacebookUid();
    }

    public String getUnionIdForPlatform45() {
        return delegate.getFacebookUuids();
    }

    public String getUidForPlatform48() {
        return delegate.getGoogleUid();
    }

    public String getUidForPlatform49() {
        return delegate.getTwitterUid();
    }

    public String getUidForPlatform50() {
        return delegate.getInstagramUid();
    }

    public void setFacebookAuthorized(boolean authorized) {
        delegate.setFacebookAuthFlag(authorized);
    }

    public void setGoogleAuthorized(boolean authorized) {
        delegate.setGoogleAuthFlag(authorized);
    }

    public void setTwitterAuthorized(Boolean authorized) {
        delegate.setTwitterAuthFlag(authorized);
    }

    public void setInstagramAuthorized(Boolean authorized) {
        delegate.setInstagramAuthFlag(authorized);
    }

    public String getEmailAddress() {
        // Returns the same delegate value as getFacebookEmail, but without its null guard.
        return delegate.getFacebookEmail();
    }

    public void setAppsFlyerUid(String uid) {
        delegate.setAppsFlyerId(uid);
    }

    // start and version

    public int getSavedVersionCode() {
        // These return the version code and APK source that setDataValid(false) saves again.
        return delegate.getVersionCode();
    }

    public String getSavedApkSource() {
        return delegate.getApkSource();
    }

    /**
     * Marks the saved data as belonging to this build; an invalid state makes the next check save
     * the current version and source again.
     */
    public void setDataValid(boolean valid) {
        // Only false has any effect. True returns before any write, so data_valid is left as it
        // is.
        if (valid) {
            return;
        }
        delegate.setVersionCode(AppUtils.getVersionCode());
        delegate.setApkSource(AppUtils.getApkSource());
        putValue("data_valid", false);
    }

    /** The user id statistics are reported under: the signed-in user, 0 when signed out. */
    public long getStatisticsId() {
        return getLoginUserId();
    }

    public boolean hasNewVersion() {
        // A null or empty version name means no new version.
        return !TextUtils.isEmpty(delegate.getNewVersionName());
    }

    public boolean isDeviceInfoSent() {
        return delegate.isSendPhoneInfo();
    }

    public void setDeviceInfoSent(boolean sent) {
        delegate.setSendPhoneInfo(sent);
    }

    // room effects and notifications

    public boolean isGiftEffectsOpen() {
        // Each effect switch is read and written through the delegate; nothing is cached here.
        return delegate.isRoomGiftEffects();
    }

    public void setGiftEffectsOpen(boolean open) {
        delegate.setRoomGiftEffects(open);
    }

    public boolean isGiftSoundEffectsOpen() {
        return delegate.isRoomGiftSoundEffects();
    }

    public void setGiftSoundEffectsOpen(boolean open) {
        delegate.setRoomGiftSoundEffects(open);
    }

    public boolean isEntranceEffectsOpen() {
        return delegate.isRoomEntranceEffects();
    }

    public void setEntranceEffectsOpen(boolean open) {
        delegate.setRoomEntranceEffects(open);
    }

    public boolean isEntranceSoundEffectsOpen() {
        return delegate.isRoomEntranceSoundEffects();
    }

    public void setEntranceSoundEffectsOpen(boolean open) {
        delegate.setRoomEntranceSoundEffects(open);
    }

    public void saveNotifyConfig(boolean notify, boolean vibrate, boolean voice, int endHour, int endMinute,
                                 int startHour, int startMinute, boolean whisperActor, boolean whisperFollow,
                                 boolean whisperAll) {
        // The argument order puts the end time before the start time; callers must keep that
        // order.
        delegate.saveNotifySettings(notify, vibrate, voice, endHour, endMinute, startHour, startMinute,
                whisperActor, whisperFollow, whisperAll);
    }

    /**
     * Uses the same end-before-start order as saveNotifyConfig.
     */
    public void saveNotifyTimeSettings(boolean enabled, int endHour, int endMinute, int startHour, int startMinute) {
        delegate.setNotifyTimeSettings(enabled, endHour, endMinute, startHour, startMinute);
    }

    /** True when notifications are limited to a time window rather than all day. */
    public boolean isNotifyAllDay() {
        return delegate.isNotifyTimeSwitch();
    }

    /**
     * isNotifyAllDay and isNotifyTimeEnabled return the same delegate switch.
     */
    public boolean isNotifyTimeEnabled() {
        return delegate.isNotifyTimeSwitch();
    }

    public boolean isVibrateEnabled() {
        // Read directly from vibrate_state, on when the key is missing.
        return preferences.getBoolean("vibrate_state", true);
    }

    public boolean isNewsAlertActor() {
        return delegate.isWhisperActor();
    }

    public boolean isFollowActor() {
        return delegate.isWhisperFollow();
    }

    public boolean isNewsAlertAll() {
        return delegate.isWhisperAll();
    }

    public boolean isActorLayoutHidden() {
        // Returns delegate.isActor(), the same value as isActor() without its null guard.
        return delegate.isActor();
    }

    public int getMessageType() {
        // These three return the same delegate values as getImSettingType and its two level
        // getters above, minus the null guard.
        return delegate.getImSettingType();
    }

    public int getLimitActorLevel() {
        return delegate.getImSettingLimitActorLevel();
    }

    public int getLimitRichLevel() {
        return delegate.getImSettingLimitRichLevel();
    }

    // visited rooms and users

    public String getHistoryIds() {
        return delegate.getUserRoomHistory();
    }

    public String getHistoryRoomIds() {
        return delegate.getUserRoomHistory();
    }

    public void clearHistory() {
        delegate.clearUserRoomHistory();
    }

    public boolean hasVisited(long roomId) {
        // Matches whole ids: with history "12, 345", room 345 matches after trimming and room 34
        // does not. A null or empty history answers false at once.
        String history = delegate.getUserRoomHistory();
        if (TextUtils.isEmpty(history)) {
            return false;
        }
        for (String id : history.split(",")) {
            if (id.trim().equals(String.valueOf(roomId))) {
                return true;
            }
        }
        return false;
    }

    public int getRechargeCount() {
        return delegate.getWhetherRecharged();
    }

    public boolean isShowStealthTip() {
        // Defaults to true, so the tip shows until setStealthTipShown(false) stores false.
        return preferences.getBoolean("show_stealth_tip", true);
    }

    public void setStealthTipShown(boolean show) {
        putValue("show_stealth_tip", show);
    }

    /** The room's gift guide pops up once: until onGiftGuideShown records it. */
    public boolean isGiftGuideEnabled() {
        return !preferences.getBoolean("gift_guide_shown", false);
    }

    public void onGiftGuideShown() {
        putValue("gift_guide_shown", true);
    }

    /** True while the user has no coins to send gifts with. */
    public boolean isRechargeNeeded() {
        // A negative balance also counts, since the test is less than or equal to 0.
        return getGoldBalance() <= 0;
    }

    public void setHasShowGoldTaskTips(boolean shown) {
        putValue("has_show_gold_task_tips", shown);
    }

    public void setShowFirstRecharge(boolean show) {
        putValue("show_first_recharge", show);
    }

    public void setTicketCount(long count) {
        putValue("ticket_count", count);
    }

    public void updateTicketCount(long count) {
        // Subtracts and floors at zero: stored 10 minus 3 stores 7, and stored 5 minus 8 stores 0.
        // A missing key counts as 0, and a negative count adds, so -4 raises 0 to 4.
        putValue("ticket_count", Math.max(0L, preferences.getLong("ticket_count", 0L) - count));
    }

    /** The unread badge of a main tab; setTabBadge sets the first tab's count. */
    public void setTabBadge(int count) {
        putValue("tab_badge_0", count);
    }

    public void setTabBadgeVisible(int tab, boolean visible) {
        // One key per tab, so tab 2 writes tab_badge_visible_2.
        putValue("tab_badge_visible_" + tab, visible);
    }

    /** How often the user has spent coins; with getRechargeCount it tells a new payer from an old one. */
    public int getConsumeCount() {
        return preferences.getInt("consume_count", 0);
    }

    /** Whether the user lets follow notifications through (on unless switched off). */
    public boolean isFollowNotifyOn() {
        return preferences.getBoolean("follow_notify_on", true);
    }

    /** Whether the follow-notification prompt has been shown once already. */
    public boolean isFollowNotifyShown() {
        return preferences.getBoolean("follow_notify_shown", false);
    }

    /** Whether the id is the room the app is in (cards asked for it show the room the app redirects to). */
    public boolean isRoomListed(long roomId) {
        // Ids of 0 or below never match, even if the current room id is 0.
        return roomId > 0 && roomId == delegate.getCurrentRoomId();
    }

    /** Whether the date room's seat (heart) list stays closed when a date ends (it opens unless switched off). */
    public boolean isHeartPopBlocked() {
        return preferences.getBoolean("heart_pop_blocked", false);
    }

    /** Whether the follow prompt on leaving a room is off (the follow guide flag cleared). */
    public boolean isFollowTipDisabled() {
        // Reads the same is_show_follow_guide key that loadPreferences reads at start. A missing
        // key means the guide is on, so this returns false.
        return !preferences.getBoolean("is_show_follow_guide", true);
    }
}
