/*
 * Holds the signed-in user's profile, login credentials and many app switches in one process-wide
 * object backed by an MMKV store named "setting". The private constructor runs once, on the first
 * getInstance call. It moves any old SharedPreferences "setting" file into MMKV, fills the
 * in-memory UserDetail and SyncTimes from stored keys, and derives hToken from the device id. Most
 * getters read the store directly, while setters update userDetail, a field or both together with
 * the matching key. saveMyProfile merges server data in, logout resets keys and replaces the user,
 * and the two message counters share one lock.
 */
package com.galmeto.kkcommon;

import com.galmeto.kkcommon.struct.RangeInfo;
import com.galmeto.kkcommon.struct.PackageState;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import app.fcm.FcmTopics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.ShareRelativeConfig;
import com.galmeto.kkcommon.okhttp.bean.SkuInfo;
import com.galmeto.kkcommon.pk.PkPlayingItem;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.GroupMsgStatus;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.struct.NtfCheckInfo;
import com.galmeto.kkcommon.struct.PKSearchInfoBean;
import com.galmeto.kkcommon.struct.PackageItem;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.struct.SettingInfo;
import com.galmeto.kkcommon.struct.SyncTimes;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserRef;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.FileLogger;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@NBSInstrumented
public class CommonSetting implements CommonTag {
    private static final String TAG = CommonSetting.class.getSimpleName();
    /**
     * The one in-memory user. logout swaps in a fresh UserDetail, so a reference taken earlier
     * from getUserInfoBean keeps pointing at the destroyed object rather than the current one.
     */
    private UserDetail userDetail;// 用户信息
    /**
     * Per-user last-read times by message type, persisted as JSON under "messageLastReadTime" plus
     * the user id. It is reloaded from that key whenever the user id changes, so read times never
     * carry over between accounts.
     */
    private SyncTimes syncTimes;
    private boolean loggedFlag;
    /**
     * Kept in memory only; no setter writes it to the store. After a process restart it is null
     * until setToken runs again, which also turns isLogin and needsLoginPrompt accordingly.
     */
    private String token;// 用户标识符
    private String im_msgAutoId;
    private String phone;// 手机号
    private boolean validSession;
    private boolean facebookAuthFlag;
    private String twitterId;
    private String twitterUid;
    private boolean twitterAuthFlag;
    private boolean instagramAuthFlag;
    private boolean googleAuthFlag;
    private boolean stealthActive;// 是否是隐身
    private String stealthName, cachedValue;
    private String roomHistory;

    /**
     * bonusTotal is -1 when updatePackageItems saw no item of type 0 or 1 in a non-null list, 0
     * for a null list, and otherwise the sum of those items' counts.
     */
    private int lastOrientation = -2, bonusTotal;
    private long lastRequestTime;
    /**
     * Guards mainMessageCount and imMessageCount. Every read and write of the two counts takes it,
     * so a total is never built from one old and one new value.
     */
    private Object lock = new Object();
    private int mainMessageCount, imMessageCount;
    /**
     * Filled from AppUtils when the instance is built and replaceable through setApkSource; it is
     * never written to the store.
     */
    private String apkSource;
    /**
     * A 16-byte table that encodeDeviceId indexes with a sum modulo 16. Its length must stay 16 or
     * the computed indexes can run past the end.
     */
    private byte[] hashKey = "01239a48bcd567ef".getBytes();

    /**
     * The Holder class defers construction to the first call here; Java runs a class's static
     * initialisation once and under a lock, so only one instance is built even with racing
     * callers. That first call does disk I/O and needs AppUtils.getAppContext() to be ready.
     */
    public static CommonSetting getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        public static CommonSetting instance = new CommonSetting();
    }

    /**
     * Backs every persisted setting. MMKV's edit() returns the store itself and its puts are
     * written at once, so setters here that never call apply() or commit() still persist their
     * values.
     */
    private MMKV mmkv;

    public MMKV getMmkv() {
        return mmkv;
    }

    /**
     * Updates one type's time and rewrites the whole SyncTimes JSON under the current user's key.
     * When the user id is 0 or below, nothing changes, not even the in-memory copy.
     */
    public void setLastReadTime(long time, int type) {
        if (getCurrentUserId() > 0) {
            if (syncTimes != null) {
                syncTimes.setTimeByType(time, type);
                mmkv.edit().putString("messageLastReadTime" + getCurrentUserId(), syncTimes.toJsonString());
            }
        }
    }

    /**
     * Reads only the in-memory copy, which was loaded at start or on the last user-id change; it
     * does not look at the store.
     */
    public long getLastReadTimeByType(int type) {
        if (syncTimes != null) {
            return syncTimes.getTimeByType(type);
        }
        return 0;

    }

    private CommonSetting() {
        new SettingInfo();
        new SparseArray<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        DebugLog.info("mFollowIds", "new CommonSetting");
        // MMKV must be initialised before mmkvWithID opens the "setting" instance; reversing these
        // two calls fails on first use.
        MMKV.initialize(AppUtils.getAppContext());
        // The log level is chosen from StatisticsSwitch.isPreview as it stands at construction;
        // later changes to that flag do not change MMKV's level.
        MMKV.setLogLevel(StatisticsSwitch.isPreview ? MMKVLogLevel.LevelDebug : MMKVLogLevel.LevelNone);
        mmkv = MMKV.mmkvWithID("setting");
        // One-time migration: if the old SharedPreferences file of the same name still has
        // entries, they are copied into MMKV and the old file is emptied. Later starts then find
        // it empty and skip the import, so nothing is copied twice.
        SharedPreferences sp = AppUtils.getAppContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        DebugLog.info(TAG, "sp size = " + sp.getAll().size());
        if (sp.getAll().size() > 0) {
            mmkv.importFromSharedPreferences(sp);
            sp.edit().clear().apply();
        }
        // Both objects must exist before loadSettingsFromStore, which writes into userDetail and,
        // through saveNewUserId, reloads syncTimes.
        userDetail = new UserDetail();
        syncTimes = new SyncTimes();
        loadSettingsFromStore();
        // Drops the "room_anim_view_notify" key on every start, so that value never outlives one
        // process.
        clearRoomAnimViewNotify();
        apkSource = AppUtils.getApkSource();
    }

    /**
     * Copies stored profile keys into userDetail. On a fresh install the defaults apply: sex 1,
     * ids and levels 0, strings null. It is private and runs only from the constructor.
     */
    private void loadSettingsFromStore() {
        userDetail.setAvatarUrl(mmkv.getString("AvatarUrl", null));
        userDetail.setAvatarUrl1280(mmkv.getString("AvatarUrl_1280", null));
        userDetail.setAvatarOriginal(mmkv.getString("AvatarUrl_original", null));
        userDetail.setSex(mmkv.getInt("Sex", 1));
        userDetail.setCityId(mmkv.getInt("cityId", 0));
        userDetail.setKbi(mmkv.getLong("kbi", 0));
        userDetail.setIpCityId(mmkv.getInt("ipCityId", 0));
        // -1 marks a store that has never held "NewUserId". The old int "UserId" is then migrated:
        // for example, a stored UserId of 0 (or none at all) becomes NewUserId 0 and is written
        // back, so the next start reads NewUserId directly and skips this branch.
        long newUserId = mmkv.getLong("NewUserId", -1);
        if (newUserId == -1) {
            // 为了升级兼容旧的id
            int oldUserId = mmkv.getInt("UserId", 0);
            newUserId = oldUserId;
            saveNewUserId(newUserId);
        }
        userDetail.setNewUserId(newUserId);
        userDetail.setLuckyId(mmkv.getInt("UserLuckyId", 0));
        userDetail.setLuckyNewIdType(mmkv.getInt("UserLuckyNewIdType", 0));
        userDetail.setLuckyIdType(mmkv.getInt("UserLuckyIdType", 0));
        userDetail.setNickName(mmkv.getString("NickName", null));
        userDetail.setActorTag(mmkv.getInt("actorTag", 0));
        // Keys and fields pair as follows: "profile_actorcurrent" to visitTime2,
        // "profile_actorstart" to endTime, "profile_actorend" to startTime, "profile_richcurrent"
        // to playTime, "profile_richend" to revenue, "profile_richstart" to income. saveMyProfile
        // writes the same pairs and logout zeroes all six, so a change to one place must be made
        // in all three. Each read tries a long first and reads an int instead if that throws
        // ClassCastException.
        try {
            userDetail.setVisitTime2(mmkv.getLong("profile_actorcurrent", 0l));
        } catch (ClassCastException e) {
            userDetail.setVisitTime2((long) mmkv.getInt("profile_actorcurrent", 0));
        }
        try {
            userDetail.setEndTime(mmkv.getLong("profile_actorstart", 0l));
        } catch (ClassCastException e) {
            userDetail.setEndTime((long) mmkv.getInt("profile_actorstart", 0));
        }
        try {
            userDetail.setStartTime(mmkv.getLong("profile_actorend", 0l));
        } catch (ClassCastException e) {
            userDetail.setStartTime((long) mmkv.getInt("profile_actorend", 0));
        }
        try {
            userDetail.setPlayTime(mmkv.getLong("profile_richcurrent", 0l));
        } catch (ClassCastException e) {
            userDetail.setPlayTime((long) mmkv.getInt("profile_richcurrent", 0));
        }
        try {
            userDetail.setRevenue(mmkv.getLong("profile_richend", 0l));
        } catch (ClassCastException e) {
            userDetail.setRevenue((long) mmkv.getInt("profile_richend", 0));
        }
        try {
            userDetail.setIncome(mmkv.getLong("profile_richstart", 0l));
        } catch (ClassCastException e) {
            userDetail.setIncome((long) mmkv.getInt("profile_richstart", 0));
        }


        // These environment switches are static flags. A stored value overrides the compiled
        // default, and setDebugStatus, setSandboxStatus and setBetaStatus update both the flag and
        // its key.
        ServerUrls.flag = mmkv.getBoolean("debug_status", ServerUrls.flag);
        StatisticsSwitch.isDebug = mmkv.getBoolean("sandbox_status", StatisticsSwitch.isDebug);
        StatisticsSwitch.isTest = mmkv.getBoolean("beta_status", StatisticsSwitch.isTest);
        if (lastOrientation != -2)
            lastOrientation = mmkv.getInt("lastOrientation", -1);

        // hToken is built from ANDROID_ID. When that is null or equals the single value rejected
        // here, the stored "device_uuid" is used, and failing that a random UUID. The random one
        // is not written to the store by this method, so it lasts only for this process unless
        // setDeviceUuid saves a value.
        String uuid = null;
        uuid = Settings.Secure.getString(AppUtils.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (uuid == null || uuid.equals("9774d56d682e549c")) {
            uuid = mmkv.getString("device_uuid", null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
        }
        // hToken is assigned only here, during construction, so a later setDeviceUuid has no
        // effect on getHToken until the next start.
        hToken = encodeDeviceId(uuid);
        // Comes last because the read-time JSON is looked up under a key built from the current
        // user id, which has to be in userDetail first.
        if (syncTimes != null) {
            syncTimes.parseJson(mmkv.getString("messageLastReadTime" + getCurrentUserId(), ""));
        }
    }

    /**
     * Both lists are cleared and set to null by setLoggedOutState, so a reader afterwards finds
     * null rather than an empty list.
     */
    private ArrayList<ResourceInfo> resourceListA;
    private ArrayList<ResourceInfo> resourceListB;

    public boolean getInitialized() {
        return initialized;
    }

    private boolean initialized = true;

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Replaced wholesale by setRoomPlayCenterList. It starts empty and is never set to null, since
     * that setter ignores a null list.
     */
    private List<DataHolder> dataHolderList = new ArrayList<>();

    private boolean defaultFirstLaunch = true;
    private boolean defaultShortcut = false;
    private boolean stealthFirstFlag = true;
    private boolean loggedOutState = true;
    private String popularCountryCache = "";
    private boolean whisperActor = true;//悄悄话，主播
    private boolean whisperAll = false;//悄悄话，全部
    private boolean whisperFollow = true;//悄悄话，仅关注的人
    private boolean notifyState = true;//接收通知
    private boolean voiceState = true;//声音
    private boolean vibrateState = false;//震动
    private boolean notifyTimeSwitch = false;//免打扰时间开关
    /**
     * In-memory copies of the notify settings. The getters read the store instead, with the same
     * defaults: a 23:00 to 08:00 quiet window, notifications and sound on, vibration off.
     */
    private int notifyStartH = 23;//免打扰时间开始时间小时
    private int notifyStartM = 0;//开始时间分钟
    private int notifyEndH = 8;//结束时间小时
    private int notifyEndM = 0;//结束时间分钟

    /**
     * Both lists belong to this object and are refilled in place by their setters, so a list
     * returned by a getter stays the live one across updates.
     */
    private List<SkuInfo> skuListAlt = new ArrayList<>();
    private List<SkuInfo> skuList = new ArrayList<>();

    /**
     * Owned list refilled in place by setCurrentPlayingPkList and emptied by clearCacheList;
     * getCurrentPlayingPkList hands out this same object.
     */
    private List<PkPlayingItem> pkPlayingList = new ArrayList<>();

    /**
     * Besides setting the flag, this drops both resource lists, unlike setLoggedOutFlag, which
     * sets the flag alone.
     */
    public void setLoggedOutState(boolean loggedOutState) {
        this.loggedOutState = loggedOutState;
        if (resourceListA != null) {
            resourceListA.clear();
            resourceListA = null;
        }
        if (resourceListB != null) {
            resourceListB.clear();
            resourceListB = null;
        }
    }

    public void setTwitterAuthFlag(boolean twitterAuthFlag) {
        this.twitterAuthFlag = twitterAuthFlag;
    }

    public boolean isFacebookAuthFlag() {
        return facebookAuthFlag;
    }

    public void setFacebookAuthFlag(boolean facebookAuthFlag) {
        this.facebookAuthFlag = facebookAuthFlag;
    }

    public boolean isTwitterAuthFlag() {
        return twitterAuthFlag;
    }

    public boolean isInstagramAuthFlag() {
        return instagramAuthFlag;
    }

    public void setInstagramAuthFlag(boolean instagramAuthFlag) {
        this.instagramAuthFlag = instagramAuthFlag;
    }

    public boolean isGoogleAuthFlag() {
        return googleAuthFlag;
    }

    public void setGoogleAuthFlag(boolean googleAuthFlag) {
        this.googleAuthFlag = googleAuthFlag;
    }

    /**
     * Returns the internal list, not a copy, so a caller's reference sees later replacements and
     * clearCacheList.
     */
    public List<PkPlayingItem> getCurrentPlayingPkList() {
        return pkPlayingList;
    }

    /**
     * Clears first, then copies the elements from items. A null items list makes addAll throw
     * after the old contents are already gone.
     */
    public void setCurrentPlayingPkList(List<PkPlayingItem> items) {
        pkPlayingList.clear();
        pkPlayingList.addAll(items);
    }

    /**
     * Per-user keys (read times, the IM message count) are built from this value; it is -1 only
     * while userDetail is null.
     */
    public long getCurrentUserId() {
        if (userDetail != null) {
            return userDetail.getUserId();
        }
        return -1;
    }

    public long getCurrentRoomId() {
        long currentRoomId = -1;
        UserInfo loginUserBean = userDetail;
        if (loginUserBean != null) {
            currentRoomId = loginUserBean.getRoomId();
        }
        return currentRoomId;
    }

    /**
     * True only when the user bean's score is exactly 3; false when there is no bean.
     */
    public boolean isCurrentRoomOwnerStatus() {
        UserInfo bean = CommonSetting.getInstance().getUserInfoBean();
        if (bean == null) return false;
        return bean.getScore() == 3;
    }

    /**
     * In stealth mode the user also counts as themselves under their room id. Example: user 100
     * with room 555 and stealth on, so isCurrentUser(555) is true; with stealth off only 100
     * matches. isStealth reads the store on each call.
     */
    public boolean isCurrentUser(long userId) {
        boolean isSelf = userId == getCurrentUserId() || (isStealth() && userId == getCurrentRoomId());
        return isSelf;
    }

    public boolean isSameRoom(long roomId) {
        return userDetail.isSameRoom(roomId);
    }

    public void setRoomId(long roomId_) {
        userDetail.setRoomId(roomId_);
    }

    public void setGoldCoin(long goldCoin) {
        userDetail.setGoldCoin(goldCoin);
    }

    /**
     * The bean holds the coin value boxed. A null bean or a null value gives 0 instead of failing
     * on unboxing.
     */
    public long getGoldCoin() {
        if (userDetail != null && userDetail.getGoldCoin() != null) {
            return userDetail.getGoldCoin();
        }
        return 0;
    }

    public void setJoinTime(long joinTime_) {
        if (userDetail != null) {
            userDetail.setJoinTime(joinTime_);
        }
    }

    public void setActiveTime(long activeTime_) {
        if (userDetail != null) {
            userDetail.setActiveTime(activeTime_);
        }
    }

    public String getInviterId() {
        return mmkv.getString("inviterId", "");
    }

    public void setInviterId(String inviterId) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("inviterId", inviterId);
        editor.apply();
    }

    /**
     * Besides storing the id, this reloads SyncTimes from the new user's key so read times never
     * leak between accounts, and it tags crash reports with the id.
     */
    public void saveNewUserId(long userId) {
        userDetail.setNewUserId(userId);
        mmkv.edit().putLong("NewUserId", userId);
        if (syncTimes != null) {
            syncTimes.parseJson(mmkv.getString("messageLastReadTime" + getCurrentUserId(), ""));
        }
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userId));
    }

    /**
     * The token stays in memory only. The log line shows just whether it is null, never its text.
     */
    public void setToken(String token) {
        this.token = token;
        DebugLog.verbose(TAG, "======>0721 setToken = " + (token == null ? "null" : "***"));
    }

    public String getToken() {
        return token;
    }

    public void setValidSession(boolean valid) {
        validSession = valid;
    }

    // 最近进入的房间排在首位，最多保存20个
    public synchronized void addRoomToHistory(long roomId, int type) {
        // The user's own id is never recorded in the history.
        if (roomId == CommonSetting.getInstance().getCurrentUserId()) {
            return;
        }
        ArrayList<String> roomList = new ArrayList<>();
        // The stored history, as kept across starts and as clearing it left it.
        roomHistory = getUserRoomHistory();
        // Ids of 0 or below leave the history untouched.
        if (roomId > 0) {
            // With no stored history, the list starts with just this room.
            if (TextUtils.isEmpty(roomHistory)) {
                roomList.add(Long.toString(roomId));
                setNothingBool(true);
            } else {
                long tempRoomId = 0;
                int i;
                // The stored value is comma-separated ids, newest first; a single id has no comma,
                // so it is added whole.
                if (roomHistory.contains(",")) {
                    for (i = 0; i < roomHistory.split(",").length; i++) {
                        roomList.add(roomHistory.split(",")[i]);
                    }
                } else {
                    roomList.add(roomHistory);
                }

                if (roomList.size() == 0) {
                    return;
                }

                // Looks for roomId. A match at index i is bubbled to index 0 by adjacent swaps,
                // shifting the earlier entries right one place. With no match, the step at the
                // last index puts it first: below 20 entries it is appended and then bubbled, and
                // at 20 it overwrites the oldest (last) entry and is then bubbled. Example:
                // "5,7,9" with 9 gives "9,5,7", and with 4 gives "4,5,7,9".
                for (i = 0; i < roomList.size(); i++) {
                    try {
                        // An entry that does not parse compares as 0 and stays in the list where
                        // it is.
                        tempRoomId = Long.valueOf(roomList.get(i));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        tempRoomId = 0;
                    }

                    if (roomList.size() == 20) {
                        if (roomId == tempRoomId) {
                            if (i != 0) {
                                // The while loop reuses i, but the break after it ends the scan,
                                // so the changed i is never used as a loop index again.
                                while (i > 0) {
                                    String temp = roomList.get(i);
                                    roomList.set(i, roomList.get((i - 1)));
                                    roomList.set((i - 1), temp);
                                    i--;
                                }
                                setNothingBool(true);
                            }
                            break;
                        } else if (i == 19) {
                            roomList.set(i, Long.toString(roomId));
                            while (i > 0) {
                                String temp = roomList.get(i);
                                roomList.set(i, roomList.get((i - 1)));
                                roomList.set((i - 1), temp);
                                i--;
                            }
                            setNothingBool(true);
                            break;
                        }
                    } else if (roomList.size() < 20) {
                        if (roomId == tempRoomId) {
                            if (i != 0) {
                                while (i > 0) {
                                    String temp = roomList.get(i);
                                    roomList.set(i, roomList.get((i - 1)));
                                    roomList.set((i - 1), temp);
                                    i--;
                                }
                                setNothingBool(true);
                            }
                            break;
                        } else if (i == (roomList.size() - 1)) {
                            roomList.add(Long.toString(roomId));
                            // The bubble starts from the newly appended last index and walks the
                            // new id down to index 0.
                            i = roomList.size() - 1;
                            while (i > 0) {
                                String temp = roomList.get(i);
                                roomList.set(i, roomList.get((i - 1)));
                                roomList.set((i - 1), temp);
                                i--;
                            }
                            setNothingBool(true);
                            break;
                        }
                    } else {
                        roomList = (ArrayList<String>) roomList.subList(0, 20);
                        setNothingBool(true);
                    }
                }
            }

            // The list is rebuilt as "a,b,c" with no trailing comma and stored at once under
            // "userRoomHistory".
            if (roomList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < roomList.size(); i++) {
                    if (i < roomList.size() - 1) {
                        sb.append(roomList.get(i) + ",");
                    } else {
                        sb.append(roomList.get(i));
                    }
                }
                roomHistory = sb.toString();
                mmkv.edit().putString("userRoomHistory", roomHistory);
            }
        }
    }

    /**
     * Synchronized on the same instance as addRoomToHistory and clearUserRoomHistory, so a read
     * cannot interleave with an update in progress.
     */
    public synchronized String getUserRoomHistory() {
        return mmkv.getString("userRoomHistory", null);
    }

    public synchronized void clearUserRoomHistory() {
        mmkv.edit().putString("userRoomHistory", null);
    }

    public void setLoggedFlag(boolean logged) {
        loggedFlag = logged;
    }

    public String getUid() {
        return mmkv.getString("uid", null);
    }

    public String getUid2() {
        return mmkv.getString("uid2", null);
    }

    public void setUp(String up) {
        mmkv.edit().putString("up", up);
    }

    public String getUpValue() {
        return mmkv.getString("up", null);
    }

    public void setTwitterAuth(String twitterUid_, String accessToken) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("twitter_uid", twitterUid_);
        editor.putString("twitter_token", accessToken);
        twitterId = twitterUid_;
    }

    /**
     * The stored uid and token are cleared on every call, but twitterAuthFlag is cleared only on
     * logout. A null Boolean argument throws when it is unboxed in the test.
     */
    public void clearTwitterAuth(Boolean isLogOut) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("twitter_uid", null);
        editor.putString("twitter_token", null);
        if (isLogOut) {
            twitterAuthFlag = false;
        }
        twitterId = null;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getTwitterUid() {
        return twitterUid;
    }

    //设置ins
    public void setInstagramAuth(String account, String accessToken) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("instagram_uid", account);
        editor.putString("instagram_token", accessToken);
    }

    //获取ins Uid
    public String getInstagramUid() {
        return mmkv.getString("instagram_uid", null);
    }

    /**
     * Language alone when the locale has no country, otherwise language and country joined by an
     * underscore, for example "en" or "zh_CN".
     */
    public String getLocaleString() {
        Locale locale = LocaleUtils.getLocale(AppUtils.getAppContext());
        String local = locale.getLanguage();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            local = "" + local;
        } else {
            local += "_" + country;
        }
        return local;
    }

    private String pngPreUrl3 = "";

    public String getPngPreUrl3() {
        return pngPreUrl3;
    }

    public void setPngPreUrl3(String url) {
        pngPreUrl3 = url;
    }

    private String apkSourceAlt = "";

    /**
     * The value lives only in memory and is what getAppsFlyerUid returns; it is separate from the
     * stored "appsflyerid" key that getAppsFlyerId reads.
     */
    public void setIdentityTypeAlt(String identityType) {
        apkSourceAlt = identityType;
    }

    public String getAppsFlyerId() {
        return mmkv.getString("appsflyerid", "");
    }

    public void setAppsFlyerId(String appsFlyerId) {
        mmkv.edit().putString("appsflyerid", appsFlyerId);
    }

    /**
     * -1 means no third-party platform. logout writes -1 back, and needsLoginPrompt and
     * isLoggedOutState branch on it.
     */
    public int getOpenPlatform() {
        return mmkv.getInt("openPlatform", -1);
    }

    public String getAppsFlyerUid() {
        return apkSourceAlt;
    }

    /**
     * All three values go to the store together, where getOpenPlatform, getUid and getUid2 read
     * them back.
     */
    public void setUid(String uid1, String uid2, int openPlatform) {
        DebugLog.warn(TAG, "setUid->" + uid1 + " , openPlatform=" + openPlatform);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("openPlatform", openPlatform);
        editor.putString("uid", uid1);
        editor.putString("uid2", uid2);
    }

    public int getVersionCode() {
        return mmkv.getInt("versonCode", 0);
    }

    public void setVersionCode(int versionCode) {
        mmkv.edit().putInt("versonCode", versionCode);
    }

    public int getLoginType() {
        return mmkv.getInt("loginType", 0);
    }

    public void setLoginType(int loginType) {
        mmkv.edit().putInt("loginType", loginType);
    }

    public void setIdentityValue(int id) {
        userDetail.setRankValue(id);
    }

    public String getPwd() {
        return mmkv.getString("pwd", null);
    }

    /**
     * Removes the stored "pwd" key whatever argument is passed; the argument is not read.
     */
    public void setPwdRemoved(String password) {
        mmkv.edit().remove("pwd");
    }

    public String getAccount() {
        return mmkv.getString("account", null);
    }

    public String getAccountName() {
        return mmkv.getString("accountName", null);
    }

    public void setNothingAlt(String followIdsStr) {
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse; the parse error is only
     * printed.
     */
    public NtfCheckInfo getNtfCheckInfoInHall() {
        String jsonString = mmkv.getString("key_check_ntf_info_in_hall", null);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return NBSGsonInstrumentation.fromJson(new Gson(), jsonString, NtfCheckInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getUserGroupInfo() {
        return mmkv.getString("userGroupInfo", null);
    }

    /**
     * Returns null for a missing or empty stored string, otherwise the parsed GroupInfo.
     */
    public GroupInfo getGroupInfo() {
        String groupInfoJson = getUserGroupInfo();
        if (TextUtils.isEmpty(groupInfoJson)) return null;
        return (GroupInfo) GsonUtil.fromJsonType(groupInfoJson, (Type) GroupInfo.class);
    }

    public void setMessageStatus(String statusJson) {
    }

    public void setNothingInt(int globalCouponCount) {
    }

    public void setWheelRuleBadge(boolean isShown) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("wheel_rule_badge", isShown);
        editor.apply();
    }

    public boolean isWheelRuleBadgeShown() {
        // Defaults to true, and logout writes true back, so the badge shows again for the next
        // account.
        return mmkv.getBoolean("wheel_rule_badge", true);
    }

    public void setFansCount(int fansCount) {
        userDetail.setFansCount(fansCount);
    }

    /**
     * saveMyProfile compares the server's rank level with this stored flag to decide whether the
     * level flag should be shown.
     */
    public void setRichLevelFlag(int richLevel) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("richLevelFlag", richLevel);
        editor.apply();
    }

    public int getRichLevelFlag() {
        return mmkv.getInt("richLevelFlag", 0);
    }

    public void setPushBeauty(boolean isShown) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("push_beauty", isShown);
        editor.apply();
    }

    public boolean isPushBeauty() {
        return mmkv.getBoolean("push_beauty", true);
    }

    public boolean isSpecialRoomState() {
        if (userDetail != null)
            return userDetail.isSpecialRoom();
        return false;
    }

    public boolean isHasNew() {
        return mmkv.getBoolean("hasNew", false);
    }

    public void setHasNew(boolean hasNew) {
        mmkv.edit().putBoolean("hasNew", hasNew);
    }

    /**
     * The hour and minute arguments come end first, then start; swapping them at a call site
     * silently swaps the quiet window.
     */
    public void setNotifyTimeSettings(boolean notifyTimeSwitch_, int notifyEndH_, int notifyEndM_, int notifyStartH_, int notifyStartM_) {
        notifyTimeSwitch = notifyTimeSwitch_;
        notifyStartH = notifyStartH_;
        notifyStartM = notifyStartM_;
        notifyEndH = notifyEndH_;
        notifyEndM = notifyEndM_;
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("notify_time_switch", notifyTimeSwitch);
        editor.putInt("notify_start_h", notifyStartH);
        editor.putInt("notify_start_m", notifyStartM);
        editor.putInt("notify_end_h", notifyEndH);
        editor.putInt("notify_end_m", notifyEndM);
    }

    /**
     * End time comes before start time in the arguments, as in setNotifyTimeSettings. The
     * quiet-window switch itself is not touched here; only setNotifyTimeSettings and
     * resetNotifySettings write it.
     */
    public void saveNotifySettings(boolean notifyState_, boolean vibrateState_, boolean voiceState_, int notifyEndH_, int notifyEndM_,
                                   int notifyStartH_, int notifyStartM_, boolean whisperActor_, boolean whisperFollow_, boolean whisperAll_) {
        notifyState = notifyState_;
        vibrateState = vibrateState_;
        voiceState = voiceState_;
        notifyStartH = notifyStartH_;
        notifyStartM = notifyStartM_;
        notifyEndH = notifyEndH_;
        notifyEndM = notifyEndM_;
        whisperActor = whisperActor_;
        whisperFollow = whisperFollow_;
        whisperAll = whisperAll_;
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("voice_state", voiceState);
        editor.putBoolean("vibrate_state", vibrateState);
        editor.putBoolean("notify_state", notifyState);
        editor.putInt("notify_start_h", notifyStartH);
        editor.putInt("notify_start_m", notifyStartM);
        editor.putInt("notify_end_h", notifyEndH);
        editor.putInt("notify_end_m", notifyEndM);
        editor.putBoolean("whisper_actor", whisperActor);
        editor.putBoolean("whisper_follow", whisperFollow);
        editor.putBoolean("whisper_all", whisperAll);
    }

    /**
     * Defaults to true when never stored; isDomestic is simply its negation.
     */
    public boolean isAbroad() {
        return mmkv.getBoolean("is_abroad", true);
    }

    public void setRoomEntranceSoundEffects(boolean roomEntranceSoundEffects) {
        mmkv.edit().putBoolean("room_entrance_sound_effects", roomEntranceSoundEffects);
    }

    public boolean isRoomEntranceSoundEffects() {
        return mmkv.getBoolean("room_entrance_sound_effects", true);
    }


    public void setRoomLuckyShovelMusicEffects(boolean roomEntranceSoundEffects) {
        mmkv.edit().putBoolean("room_lucky_shovel_music_effects", roomEntranceSoundEffects);
    }

    public boolean isRoomLuckyShovelMusicEffects() {
        return mmkv.getBoolean("room_lucky_shovel_music_effects", true);
    }

    public void setRoomGiftSoundEffects(boolean roomEntranceSoundEffects) {
        mmkv.edit().putBoolean("room_gift_sound_effects", roomEntranceSoundEffects);
    }

    public boolean isRoomGiftSoundEffects() {
        return mmkv.getBoolean("room_gift_sound_effects", true);
    }

    public boolean isShortcutCreated() {
        return mmkv.getBoolean("shortcut_created", false);
    }

    public void setShortcutCreated(boolean isCreated) {
        mmkv.edit().putBoolean("shortcut_created", isCreated);
    }

    /**
     * Set by setShowDailySignIn, kept only in memory, and true at every start.
     */
    private boolean showFlag = true;

    public boolean isShowFlag() {
        return showFlag;
    }

    public String getFeedbackContact() {
        return mmkv.getString("feedbackContact", "");
    }

    public void setFeedbackContact(String feedbackContact) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("feedbackContact", feedbackContact);
        editor.apply();
    }

    public void setEngineLoadRequested(boolean requested) {
        engineLoadRequested = requested;
    }

    private boolean nobledFlagAlt = false;
    private boolean engineLoadRequested = false;

    public boolean isEngineLoadRequested() {
        return engineLoadRequested;
    }

    public boolean getNobledFlagAlt() {
        return nobledFlagAlt;
    }

    // 根据道具列表统计数量，并标记是否包含 10000014 道具
    public void updatePackageItems(List<PackageItem> items) {
        // For a non-null list, bonusTotal starts at -1 and becomes the sum of the counts of items
        // whose type is 0 or 1. It stays -1 when no item has those types, so an empty list also
        // gives -1, while a null list gives 0. nobledFlagAlt is recomputed from false on each
        // call. Example: type 0 with count 2, type 1 with count 3 and type 2 with count 5 give 5.
        if (items != null) {
            nobledFlagAlt = false;
            bonusTotal = -1;
            int specialFlag = -1;
            for (int i = 0; i < items.size(); i++) {
                PackageItem item = items.get(i);
                if (item.id == 10000014) {
                    nobledFlagAlt = true;
                }
                int itemType = item.type;
                if (itemType == 0 || itemType == 1) {
                    // The first matching item turns the -1 marker into 0 before its count is
                    // added.
                    if (bonusTotal == -1) {
                        bonusTotal = 0;
                    }
                    if (item.id == 10000007) {
                        specialFlag = 1;
                    }
                    bonusTotal += item.count;
                }
            }
            if (bonusTotal == 0 && specialFlag > 0) {
                bonusTotal = 0;
            }
        } else {
            bonusTotal = 0;
        }
    }

    public void setImSettingType(int imType) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("im_setting_type", imType);
        editor.apply();
    }

    public int getImSettingType() {
        return mmkv.getInt("im_setting_type", 1);
    }

    public boolean hasPkServiceId() {
        // This is a substring test of the current user id against the raw JSON text, not a lookup
        // in a parsed list.
        String pkServiceIds = mmkv.getString("pkServiceId", null);
        if (TextUtils.isEmpty(pkServiceIds)) return false;
        if (pkServiceIds != null) {
            String userId = String.valueOf(CommonSetting.getInstance().getCurrentUserId());
            return pkServiceIds.contains(userId);
        } else {
            return false;
        }
    }

    /**
     * Loads the stored JSON list, or a new one when empty, appends serviceId when the raw JSON
     * text does not already contain it, and writes the list back. Example: stored ["7"] with "9"
     * added gives ["7","9"]. Adding "7" again leaves the list as it was but still rewrites the
     * key.
     */
    public void addPkServiceId(String serviceId) {
        String pkServiceIds = mmkv.getString("pkServiceId", null);
        List<String> idList;
        if (TextUtils.isEmpty(pkServiceIds)) {
            idList = new ArrayList<>();
        } else {
            idList = (List<String>) GsonUtil.fromJsonType(pkServiceIds, new TypeToken<List<String>>() {
            }.getType());
        }
        if (TextUtils.isEmpty(pkServiceIds)) {
            if (idList != null) {
                idList.add(serviceId);
            }
        } else if (pkServiceIds != null && !pkServiceIds.contains(serviceId)) {
            idList.add(serviceId);
        }
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("pkServiceId", GsonUtil.toJson(idList));
        editor.apply();
    }

    /**
     * Same read, append and write pattern as addPkServiceId, applied to the "PkZoneTip" list; the
     * presence test is again a substring check on the stored text.
     */
    public void addPkZoneTip(String tip) {
        String zoneTips = mmkv.getString("PkZoneTip", null);
        List<String> tipList;
        if (TextUtils.isEmpty(zoneTips)) {
            tipList = new ArrayList<>();
        } else {
            tipList = (List<String>) GsonUtil.fromJsonType(zoneTips, new TypeToken<List<String>>() {
            }.getType());
        }
        if (TextUtils.isEmpty(zoneTips)) {
            tipList.add(tip);
        } else if (!zoneTips.contains(tip)) {
            tipList.add(tip);
        }
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("PkZoneTip", GsonUtil.toJson(tipList));
        editor.apply();
    }

    public boolean hasPkZoneTip(String tip) {
        // False when nothing is stored; otherwise a substring test against the stored JSON text.
        String zoneTips = mmkv.getString("PkZoneTip", null);
        if (TextUtils.isEmpty(zoneTips)) {
            return false;
        }
        return zoneTips.contains(tip);
    }

    public int getLimitVersion() {
        return mmkv.getInt("limit_version", 0);
    }

    public void setLimitVersion(int limitVersion) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("limit_version", limitVersion);
        editor.apply();
    }

    public void setImSettingLimitRichLevel(int limitRichLevel) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("im_setting_limit_rich_level", limitRichLevel);
        editor.apply();
    }

    public int getImSettingLimitRichLevel() {
        return mmkv.getInt("im_setting_limit_rich_level", 1);
    }

    /**
     * The whisper, voice and quiet-window getters read the store, so they reflect
     * saveNotifySettings, setNotifyTimeSettings and resetNotifySettings at once; the matching
     * fields are not consulted.
     */
    public boolean isWhisperActor() {
        return mmkv.getBoolean("whisper_actor", true);
    }

    //是否是仅关注的人
    public boolean isWhisperFollow() {
        return mmkv.getBoolean("whisper_follow", true);
    }

    //是否是所有人的悄悄话
    public boolean isWhisperAll() {
        return mmkv.getBoolean("whisper_all", false);
    }

    //获取声音开关状态
    public boolean isVoiceState() {
        return mmkv.getBoolean("voice_state", true);
    }

    public boolean isVoiceEnabled() {
        return mmkv.getBoolean("voice_state", true);
    }

    //获取免打扰时间开关
    public boolean isNotifyTimeSwitch() {
        return mmkv.getBoolean("notify_time_switch", false);
    }

    public int getNotifyStartHour() {
        return mmkv.getInt("notify_start_h", 23);
    }

    public int getNotifyStartMinute() {
        return mmkv.getInt("notify_start_m", 0);
    }

    public int getNotifyEndHour() {
        return mmkv.getInt("notify_end_h", 8);
    }

    public int getNotifyEndMinute() {
        return mmkv.getInt("notify_end_m", 0);
    }

    //重置
    public void resetNotifySettings() {
        // These values match the field initialisers and the getter defaults, so after a reset
        // every notify getter returns what a fresh install would.
        whisperActor = true;
        whisperFollow = true;//悄悄话，仅关注的人
        whisperAll = false;//悄悄话，全部
        notifyState = true;//接收通知
        voiceState = true;//声音
        vibrateState = false;//震动
        notifyTimeSwitch = false;//免打扰时间开关
        notifyStartH = 23;//免打扰时间开始时间小时
        notifyStartM = 0;//开始时间分钟
        notifyEndH = 8;//结束时间小时
        notifyEndM = 0;//结束时间分钟

        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("notify_state", whisperActor);
        editor.putBoolean("voice_state", voiceState);
        editor.putBoolean("vibrate_state", vibrateState);
        editor.putBoolean("notify_time_switch", notifyTimeSwitch);
        editor.putInt("notify_start_h", notifyStartH);
        editor.putInt("notify_start_m", notifyStartM);
        editor.putInt("notify_end_h", notifyEndH);
        editor.putInt("notify_end_m", notifyEndM);
        editor.putBoolean("whisper_actor", whisperActor);
        editor.putBoolean("whisper_follow", whisperFollow);
        editor.putBoolean("whisper_all", whisperAll);
    }

    //取接收通知
    public boolean isNotifyState() {
        return mmkv.getBoolean("notify_state", true);
    }

    /**
     * Reads the stored key; the stealthActive field written by setStealth is not what this
     * returns.
     */
    public boolean isStealth() {
        return mmkv.getBoolean("stealth", false);
    }

    public void setStealthFirst(boolean first) {
        stealthFirstFlag = first;
        mmkv.edit().putBoolean("stealth_first", stealthFirstFlag);
    }

    public boolean isStealthFirst() {
        return mmkv.getBoolean("stealth_first", true);
    }

    public void setStealth(boolean stealth_) {
        stealthActive = stealth_;
        mmkv.edit().putBoolean("stealth", stealthActive);

    }

    public void setStealthName(String stealthName_) {
        stealthName = stealthName_;
        mmkv.edit().putString("stealth_name", stealthName);
    }

    /**
     * Returns the stored money value from getMoney whenever userDetail exists, and -1 otherwise.
     */
    public long getRichLevelOrDefault() {
        if (userDetail != null) {
            return getMoney();
        }
        return -1;
    }

    /**
     * Like the getters around it, this returns a fixed fallback when userDetail is null: -1 for
     * levels, ids and tags, 0 for charm, null for the name and "" for the text fields.
     */
    public int getRankLevel() {
        if (userDetail != null) {
            return userDetail.getRankLevel();
        }
        return -1;
    }

    public int getCharmLevel() {
        if (userDetail != null) {
            return userDetail.getCharmLevel();
        }
        return 0;
    }

    /**
     * Returns the bean's active time, not a lucky id, or -1 without a bean.
     */
    public long getLuckyIdOrDefault() {
        if (userDetail != null) {
            return userDetail.getActiveTime();
        }
        return -1;
    }

    public int getLuckyId() {
        if (userDetail != null) {
            return userDetail.getLuckyId();
        }
        return -1;
    }

    public int getActorTag() {
        if (userDetail != null) {
            return userDetail.getActorTag();
        }
        return -1;
    }

    public int getRoomRank() {
        if (userDetail != null) {
            return userDetail.getRoomRank();
        }
        return -1;
    }

    public String getName() {
        if (userDetail != null) {
            return userDetail.getNickName();
        }
        return null;
    }

    public String getAutographOrEmpty() {
        if (userDetail != null) {
            return userDetail.getAutograph();
        }
        return "";
    }

    public String getIntroduce() {
        if (userDetail != null) {
            return userDetail.getIntroduce();
        }
        return "";
    }

    /**
     * Writes the value into the bean's room rank; it is kept in memory only.
     */
    public void setAnchorFlagValue(int anchorFlag) {
        if (userDetail != null) {
            userDetail.setRoomRank(anchorFlag);
        }
    }

    /**
     * Updates memory and the "AvatarUrl" key together, the same key that loadSettingsFromStore
     * reads at start.
     */
    public void setAvatarUrl(String avatarUrl) {
        userDetail.setAvatarUrl(avatarUrl);
        mmkv.edit().putString("AvatarUrl", avatarUrl);
    }

    public String getPhoneNum() {
        return mmkv.getString("phoneNum", "");
    }

    public String getSplashJson() {
        return mmkv.getString("splash_json", "");
    }

    public void setSplashJson(String splashJson) {
        // Skips the write when the new JSON equals the stored one. A null argument is still
        // written, since the stored value or the "" default never equals null.
        if (getSplashJson().equals(splashJson)) return;
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("splash_json", splashJson);
        editor.apply();
    }

    /**
     * Starts an advertising-id lookup and forwards its result to callback. A null callback is
     * allowed and the result is then dropped. The id is not stored here; setGaid does that.
     */
    public void setSdkCallback(final AppUtils.GaidCallback callback) {
        AppUtils.fetchAdvertisingId(AppUtils.getAppContext(), new AppUtils.GaidCallback() {
            @Override
            public void onSuccess(String gaId) {
                if (callback != null) {
                    callback.onSuccess(gaId);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public String getGaid() {
        return mmkv.getString("GAID", "");
    }

    public void setGaid(String gaid) {
        mmkv.edit().putString("GAID", gaid);
    }

    public void setDeviceUuid(String deviceUuid) {
        mmkv.edit().putString("device_uuid", deviceUuid);
    }

    public String getDeviceUuid() {
        return mmkv.getString("device_uuid", null);
    }

    public String getHToken() {
        return hToken;
    }

    /**
     * Field initialisers run in textual order before the constructor body, even when declared
     * below it, so this null is set before loadSettingsFromStore assigns hToken and does not
     * overwrite it.
     */
    private String hToken = null;

    // 在设备标识后追加两位由 hashKey 算出的校验字符
    public String encodeDeviceId(String id) {
        // Null or empty input gives null. The chars at even indexes are summed and hashKey[sum %
        // 16] appended; then the first char and the char at index 8 (or the last original char for
        // ids of 8 chars or fewer) are added and hashKey[new sum % 16] appended. Example with
        // "abcd": 97 + 99 = 196, index 4; 196 + 97 + 100 = 393, index 9, so the result is "abcd"
        // followed by hashKey[4] and hashKey[9] as chars.
        if (id != null && id.length() > 0) {
            int idLen = id.length();
            int charAt = 0;
            for (int i = 0; i < idLen; i += 2) {
                charAt += id.charAt(i);
            }
            id += (char) hashKey[charAt % 16];
            // idLen was taken before the first append, so this index still points into the
            // original id, never at the appended char. Sums of chars are never negative, so each
            // modulo lands in 0 to 15.
            charAt += id.charAt(0) + id.charAt(idLen <= 8 ? idLen - 1 : 8);
            id += (char) hashKey[charAt % 16];
            return id;
        }
        return null;
    }

    public String getSessionId() {
        return mmkv.getString("sessionId", null);
    }

    public void setSessionId(String sessionId) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("sessionId", sessionId);
        editor.apply();
    }

    public void clearSessionId() {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("sessionId", null);
        editor.apply();
    }

    private String pendingValue;

    public void setNothingInt(String ticketRevenueUrl) {
    }

    public void setNothing(String imHopeUnreadCount) {
    }

    public void setPublishRefresh(boolean refresh) {
        mmkv.edit().putBoolean("publish_refresh", refresh);
    }

    /**
     * Updates memory and the "ipCityId" key, which loadSettingsFromStore reads at the next start.
     */
    public void setIpCityId(int cityId) {
        userDetail.setIpCityId(cityId);
        mmkv.edit().putInt("ipCityId", cityId);
    }

    /**
     * Changes the bean only; nothing is stored.
     */
    public void setLuckyIdValue(long goldCoin) {
        if (userDetail != null) {
            userDetail.setLuckyIdValue(goldCoin);
        }
    }

    /**
     * Memory and "UserLuckyId" are updated together; the start-up load reads this key back as an
     * int.
     */
    public void setLuckyId(int luckyId) {
        userDetail.setLuckyId(luckyId);
        mmkv.edit().putInt("UserLuckyId", luckyId);
    }

    public void setLuckyNewIdType(int luckyNewIdType) {
        userDetail.setLuckyNewIdType(luckyNewIdType);
        mmkv.edit().putInt("UserLuckyNewIdType", luckyNewIdType);
    }

    public void setNothingLong(long onlineTime) {
    }

    public void setLuckyIconType(int luckyIconType) {
        userDetail.luckyIconType = luckyIconType;
        mmkv.edit().putInt("UserLuckyIconType", luckyIconType);
    }

    public void setFollowCount(int followCount) {
        userDetail.setFollowCount(followCount);
    }

    /**
     * Memory only; the count is not stored, so after a restart it comes from the next profile
     * save.
     */
    public int getFollowCount() {
        return userDetail.getFollowCount();
    }

    /**
     * The string form of the bean's follow-id collection. logout and containsId both split it on
     * commas.
     */
    public String getFollowIds() {
        return userDetail.getFollowIds().toString();
    }

    public void setNothing(int cityRank) {
    }

    /**
     * Writes the given value to memory and store. getCityId falls back to the stored key only
     * while the in-memory city is 0.
     */
    public void setCityId(int cityRank) {
        int oldCityId = Math.abs(cityRank);
        oldCityId = Math.abs(getCityId());
        userDetail.setCityId(cityRank);
        mmkv.edit().putInt("cityId", cityRank);
    }

    public void setIdentityValue(String levelString) {
        if (userDetail != null) {
            userDetail.setIdentity(levelString);
        }
    }

    /**
     * Sets memory and the "Sex" key together; saveMyProfile later overwrites both whenever the
     * server value differs.
     */
    public void setSex(int sex) {
        DebugLog.info(TAG, "setSex->" + sex);
        userDetail.setSex(sex);
        mmkv.edit().putInt("Sex", sex);
    }

    public void setNickName(String nickName) {
        DebugLog.info(TAG, "setNickName->" + nickName);
        userDetail.setNickName(nickName);
        mmkv.edit().putString("NickName", nickName);
    }

    public void setSendPhoneInfo(boolean sendPhoneInfo) {
        mmkv.edit().putBoolean("sendPhoneInfo", sendPhoneInfo);
    }

    public void setNeedSetPassword(boolean needSetPassword) {
        mmkv.edit().putBoolean("NeedSetPassWord", needSetPassword);
    }

    public void setRoomEntranceEffects(boolean roomEntranceEffects) {
        mmkv.edit().putBoolean("room_entrance_effects", roomEntranceEffects);
    }

    public boolean isRoomEntranceEffects() {
        return mmkv.getBoolean("room_entrance_effects", true);
    }


    public void setRoomGiftEffects(boolean roomGiftEffects) {
        mmkv.edit().putBoolean("room_gift_effects", roomGiftEffects);
    }

    public boolean isRoomGiftEffects() {
        return mmkv.getBoolean("room_gift_effects", true);
    }

    public String getPngResUrl() {
        return pngResUrl;
    }

    public void setPngResUrl(String url) {
        pngResUrl = url;
    }

    /**
     * In memory only and "" at start; setPngResUrl3 writes a stored key instead and does not touch
     * this field.
     */
    private String pngResUrl = "";

    /**
     * -1 when there is no bean; otherwise the bean's sex value, which defaults to 1 from the store
     * on start.
     */
    public int getSex() {
        if (userDetail != null) {
            return userDetail.getSexValue();
        }
        return -1;
    }

    public void setNothingBool(boolean s) {
    }

    public long getDuration() {
        if (userDetail != null) {
            return userDetail.getDuration();
        }
        return 0;
    }

    public int getTicketCount() {
        if (userDetail != null) {
            return userDetail.getTicketCount();
        }
        return 0;
    }

    /**
     * A city of 0 in memory means unset, so the stored "cityId" is returned instead.
     */
    public int getCityId() {
        if (userDetail.getCityId() == 0) {
            return mmkv.getInt("cityId", 0);
        }
        return userDetail.getCityId();
    }

    /**
     * Both must hold: a nonzero ticket count and a duration above 0. For example, 3 tickets and
     * duration 0 give false.
     */
    public boolean hasTicketAndDuration() {
        return getTicketCount() != 0 && getDuration() > 0;
    }

    public ArrayList<Photo> getPhotoGiftList() {
        return userDetail.getGiftList();
    }

    public List<SkuInfo> getSkuInfoList() {
        return skuListAlt;
    }

    public void setSkuInfoList(List<SkuInfo> list) {
        // A null list is ignored and the old contents stay. Otherwise the elements are copied into
        // the owned list, so a later change to the caller's list does not reach it.
        if (list == null) return;
        skuListAlt.clear();
        skuListAlt.addAll(list);
    }

    public List<SkuInfo> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuInfo> list) {
        if (list == null) return;
        skuList.clear();
        skuList.addAll(list);
    }

    public void setWheelPanSetConfig(String wheelPanSetConfig) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("wheelPanSetConfig", wheelPanSetConfig);
        editor.apply();
    }

    public String getWheelPanSetConfig() {
        return mmkv.getString("wheelPanSetConfig", null);
    }

    public void setWheelPanStatus(int wheelPanStatus) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("wheelPanStatus", wheelPanStatus);
        editor.apply();
    }

    public int getWheelPanStatus() {
        return mmkv.getInt("wheelPanStatus", 0);
    }

    /**
     * Stored Facebook ids are cleared on every call. Only on logout are the in-memory twitterUid
     * and the Facebook flag reset too.
     */
    public void clearFacebookAuth(boolean isLogOut) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("facebook_uid", null);
        editor.putString("facebook_uuids", null);
        if (isLogOut) {
            twitterUid = null;
            facebookAuthFlag = false;
        }
    }

    public void setFacebookAuth(String facebookUid, String facebookUid2, String facebookUids) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("facebook_uid", facebookUid);
        editor.putString("facebook_uid2", facebookUid2);
        editor.putString("facebook_uuids", facebookUids);
    }

    public String getFacebookUid() {
        return mmkv.getString("facebook_uid", null);
    }

    public void setFacebookUuids(String uuids) {
        mmkv.edit().putString("facebook_uuids", uuids);
    }

    public String getFacebookUuids() {
        return mmkv.getString("facebook_uuids", null);
    }

    /**
     * In memory only and "" at start. The stored "Popular_Country" key is a separate value,
     * written by setPopularCountry and read by getPopularCountry.
     */
    public String getPopularCountryCache() {
        return popularCountryCache;
    }

    public void setPopularCountryCache(String popularCountryCache) {
        this.popularCountryCache = popularCountryCache;
    }

    public void setPopularCountry(String country) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("Popular_Country", country);
        editor.apply();
    }

    public boolean isPkHelpActor(String actorId) {
        // False when nothing is stored; otherwise a substring test against the stored JSON text.
        String actorIds = mmkv.getString("PKHelpActorList", null);
        if (TextUtils.isEmpty(actorIds)) {
            return false;
        } else {
            return actorIds.contains(actorId);
        }
    }

    /**
     * Same read, append and write pattern as addPkServiceId, applied to "PKHelpActorList"; the
     * final list is logged after the write.
     */
    public void addPkHelpActor(String actorId) {
        String actorIds = mmkv.getString("PKHelpActorList", null);
        List<String> actorList;
        if (TextUtils.isEmpty(actorIds)) {
            actorList = new ArrayList<>();
        } else {
            actorList = (List<String>) GsonUtil.fromJsonType(actorIds, new TypeToken<List<String>>() {
            }.getType());
        }
        if (TextUtils.isEmpty(actorIds)) {
            actorList.add(actorId);
        } else if (!actorIds.contains(actorId)) {
            actorList.add(actorId);
        }
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("PKHelpActorList", GsonUtil.toJson(actorList));
        editor.apply();
        DebugLog.verbose(TAG, "Pk Help Actor  userIds list == " + actorList.toString());
    }

    public boolean isFirstLaunch() {
        // True until setFirstLaunch(false) has been stored, including on a fresh install.
        return mmkv.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean bool) {
        mmkv.edit().putBoolean("first_launch", bool);
    }

    public String getPopularCountry() {
        return mmkv.getString("Popular_Country", null);
    }

    public String getPendingValue() {
        return pendingValue;
    }

    public void setPendingValue(String pendingValue) {
        this.pendingValue = pendingValue;
    }

    public String getCachedValue() {
        return cachedValue;
    }

    public String getPopularFirstRoom() {
        return mmkv.getString("PopularFirstRoom", null);
    }

    public void setPopularFirstRoom(String roomInfo) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("PopularFirstRoom", roomInfo);
        editor.apply();
    }

    public void setShowLevelFlag(boolean isShow) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("isShowLevelFlag", isShow);
        editor.apply();
    }

    public String getAvatarUrl() {
        if (userDetail != null) {
            return userDetail.getAvatarUrlValue();
        }
        return null;
    }

    public String getAvatarUrl1280() {
        return userDetail.getAvatarUrl1280();
    }

    public void setRoomPlayCenterFlagId(String roomId) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("roomPlayCenterFlagID", roomId);
        editor.apply();
    }

    public String getRoomPlayCenterFlagId() {
        return mmkv.getString("roomPlayCenterFlagID", null);
    }

    /**
     * A null list is ignored; any other list is kept by reference, not copied, so the caller's
     * later changes show through getDataHolderList.
     */
    public void setRoomPlayCenterList(List<DataHolder> list) {
        if (list == null) return;
        dataHolderList = list;
    }

    public List<DataHolder> getDataHolderList() {
        return dataHolderList;
    }

    public void setFirstShowPastes(boolean isFirstUse) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("is_first_show_pasters", isFirstUse);
        editor.apply();
    }

    public boolean isFirstShowPasters() {
        return mmkv.getBoolean("is_first_show_pasters", true);
    }

    public boolean isDynamicVideoGuide() {
        return mmkv.getBoolean("dynamic_video_guide", true);
    }

    public void setDynamicVideoGuide(boolean isDynamicVideoGuide) {
        mmkv.edit().putBoolean("dynamic_video_guide", isDynamicVideoGuide);

    }

    /**
     * The static flag takes effect at once in this process, and the key makes
     * loadSettingsFromStore apply the same value at the next start.
     */
    public void setBetaStatus(boolean isTest) {
        StatisticsSwitch.isTest = isTest;
        mmkv.edit().putBoolean("beta_status", isTest);
    }

    public void setSandboxStatus(boolean isOpen) {
        StatisticsSwitch.isDebug = isOpen;
        mmkv.edit().putBoolean("sandbox_status", isOpen);

    }

    public void setAgoraAppId(String appId) {
        mmkv.edit().putString("my_agora_app_id", appId);
    }

    public String getMyAgoraAppId() {
        return mmkv.getString("my_agora_app_id", null);
    }

    public void setAgoraChannelId(String channelId) {
        mmkv.edit().putString("my_agora_channel_id", channelId);
    }

    public String getMyAgoraChannelId() {
        return mmkv.getString("my_agora_channel_id", null);
    }

    public String getNewVersionName() {
        return mmkv.getString("new_version_name", null);
    }

    public void setNewVersionName(String newVersionName) {
        mmkv.edit().putString("new_version_name", newVersionName);
    }

    public boolean isSelectFirstGiftOnShow() {
        return mmkv.getBoolean("select_first_gift_on_show", false);
    }

    public void setSelectFirstGiftOnShow(boolean isOnShow) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("select_first_gift_on_show", isOnShow);
        editor.apply();
    }

    public void setFirstRechargeStatus(int firstRechargeStatus) {
        mmkv.edit().putInt("first_recharge_status", firstRechargeStatus);
    }

    public int getFirstRechargeStatus() {
        return mmkv.getInt("first_recharge_status", 0);
    }

    public int getWhetherRecharged() {
        return mmkv.getInt("whetherRecharged", 0);
    }

    public void setWhetherRecharged(int whetherRecharged) {
        mmkv.edit().putInt("whetherRecharged", whetherRecharged);
    }

    public void setCouponCount(int globalCouponCount) {
        mmkv.edit().putInt("coupon_count_key", globalCouponCount);
    }

    public int getCouponCount() {
        return mmkv.getInt("coupon_count_key", 0);
    }

    public void setFirstRechargePackageId(int firstRechargePackageId) {
        mmkv.edit().putInt("first_recharge_package_id", firstRechargePackageId);
    }

    public int getFirstRechargePackageId() {
        return mmkv.getInt("first_recharge_package_id", 0);
    }

    public void setShowDissolved(boolean isShowDissolved) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("showDissolved", isShowDissolved);
        editor.apply();
    }

    public boolean isShowDissolved() {
        return mmkv.getBoolean("showDissolved", true);
    }

    public void setMyLevelFlagUserIdList(String userIds) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("myLevelFlagUserIdList", userIds);
        editor.apply();
    }

    public String getMyLevelFlagUserIdList() {
        return mmkv.getString("myLevelFlagUserIdList", null);
    }

    public void setDebugStatus(boolean isOpen) {
        ServerUrls.flag = isOpen;
        mmkv.edit().putBoolean("debug_status", isOpen);
    }

    public void setAnimMaxDownloadTime(long animMaxDTime) {
        mmkv.edit().putLong("key_animations_max_dtime", animMaxDTime);
    }

    public void setPopularGiftIds(List<Long> giftIds) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("popularGiftIds", GsonUtil.toJson(giftIds));
        editor.apply();
    }

    public String getPopularGiftIds() {
        // The raw JSON text written by setPopularGiftIds, or "" when nothing is stored; callers
        // parse it themselves.
        return mmkv.getString("popularGiftIds", "");
    }

    public void setInvitRoomId(String roomId) {
        mmkv.edit().putString("invitRoomId", roomId);
    }

    public String getInvitRoomId() {
        return mmkv.getString("invitRoomId", null);
    }

    public boolean isFirstInRoom() {
        return mmkv.getBoolean("isFirstInRoom", false);
    }

    public void setFirstInRoom(boolean isFirstInRoom) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("isFirstInRoom", isFirstInRoom);
        editor.apply();
    }

    public void setShowDailySignIn(boolean show) {
        // Sets the in-memory flag that isShowFlag returns; it is not stored.
        this.showFlag = show;
    }

    public void setPkPauseActorSleep(boolean sleep) {
    }

    public void setImMsg(String imMsg) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("imMsg", imMsg);
        editor.apply();
    }

    public String getImMsg() {
        return mmkv.getString("imMsg", "");
    }

    public void setImMsgAutoId(String imMsgAutoId) {
        this.im_msgAutoId = imMsgAutoId;
    }

    public String getImMsgAutoId() {
        return im_msgAutoId;
    }

    public void setCheckClickPkId(String pkId) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("checkClickPkId", pkId);
        editor.apply();
    }

    public String getCheckClickPkId() {
        return mmkv.getString("checkClickPkId", null);
    }

    public void setDynamicUrl(String dynamicUrl) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("dynamicUrl", dynamicUrl);
        editor.apply();
    }

    public String getDynamicUrl() {
        return mmkv.getString("dynamicUrl", "");
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setLastOrientation(int orientation) {
        if (lastOrientation == -2) return;
        lastOrientation = orientation;
        mmkv.edit().putInt("lastOrientation", orientation);
    }

    /**
     * Writes slots "search_0" to "search_n-1" only. The count lives in "search_history_size" and
     * must be updated separately, and slots at or past n keep whatever they held before.
     */
    private void saveSearchHistory(List<String> searchHistoryList) {
        if (searchHistoryList == null) return;
        SharedPreferences.Editor editor = mmkv.edit();
        for (int i = 0; i < searchHistoryList.size(); i++) {
            editor.putString("search_" + i, searchHistoryList.get(i));
        }
    }

    private int getSearchHistorySize() {
        return mmkv.getInt("search_history_size", 0);
    }

    private void setSearchHistorySize(int size) {
        mmkv.edit().putInt("search_history_size", size);
    }

    /**
     * Same slot layout as saveSearchHistory, with each bean written as JSON under "pk_search_key_"
     * plus its index; the size key is left to the caller.
     */
    private void savePkSearchHistory(ArrayList<PKSearchInfoBean> searchHistoryList) {
        if (searchHistoryList == null) return;
        SharedPreferences.Editor editor = mmkv.edit();
        for (int i = 0; i < searchHistoryList.size(); i++) {
            String jsonStr = GsonUtil.toJson(searchHistoryList.get(i));
            editor.putString("pk_search_key_" + i, jsonStr);
        }
    }

    private int getPkSearchHistorySize() {
        return mmkv.getInt("pk_search_his_size", 0);
    }

    private void setPkSearchHistorySize(int size) {
        mmkv.edit().putInt("pk_search_his_size", size);
    }

    /**
     * Keeps at most 3 entries, newest first, matched through the bean's equals. An empty history
     * gets the entry and size 1 directly; the rest of the work runs in the ObjectUtils.ifNotEmpty
     * callback on the loaded list.
     */
    public synchronized void addPkSearchHistory(final PKSearchInfoBean history) {
        final ArrayList<PKSearchInfoBean> pkSearchHistoryList = getPkSearchHistory();
        if (pkSearchHistoryList.isEmpty()) {
            pkSearchHistoryList.add(history);
            savePkSearchHistory(pkSearchHistoryList);
            setPkSearchHistorySize(1);
            return;
        }
        ObjectUtils.ifNotEmpty(pkSearchHistoryList, items -> {
            final int maxSize = 3;

            // A repeat is moved to the front. The count stays the same, so the size key is not
            // rewritten.
            if (pkSearchHistoryList != null && pkSearchHistoryList.contains(history)) {
                pkSearchHistoryList.remove(history);
                pkSearchHistoryList.add(0, history);
                savePkSearchHistory(pkSearchHistoryList);
                return;
            }
            int realSize = pkSearchHistoryList.size();
            // At the cap the last, oldest entry is removed before inserting, keeping the count at
            // 3 and the size key unchanged.
            if (realSize == maxSize) {
                int delPosition = realSize - 1;
                pkSearchHistoryList.remove(delPosition);
                pkSearchHistoryList.add(0, history);
                savePkSearchHistory(pkSearchHistoryList);
            } else {
                pkSearchHistoryList.add(0, history);
                savePkSearchHistory(pkSearchHistoryList);
                realSize = realSize + 1;
                setPkSearchHistorySize(realSize);
            }
        });
    }

    /**
     * Rebuilds the list from the size key plus one JSON slot per index, so the size key alone
     * decides how many slots are read.
     */
    public ArrayList<PKSearchInfoBean> getPkSearchHistory() {
        ArrayList<PKSearchInfoBean> pkSearchHistoryListstr = new ArrayList<>();
        int size = getPkSearchHistorySize();
        for (int i = 0; i < size; i++) {
            String jsonStr = mmkv.getString("pk_search_key_" + i, "");
            PKSearchInfoBean PKSearchHistory = GsonUtil.fromJson(jsonStr, PKSearchInfoBean.class);
            pkSearchHistoryListstr.add(PKSearchHistory);
        }
        return pkSearchHistoryListstr;
    }

    /**
     * A slot missing below the stored size comes back as "" rather than being skipped.
     */
    public List<String> getSearchHistory() {
        int size = getSearchHistorySize();
        List<String> searchHistoryList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String history = mmkv.getString("search_" + i, "");
            searchHistoryList.add(history);
        }
        return searchHistoryList;
    }

    /**
     * Removes each slot below the current size, then sets the size to 0.
     */
    public void clearSearchHistory() {
        SharedPreferences.Editor editor = mmkv.edit();
        int size = getSearchHistorySize();
        for (int i = 0; i < size; i++) {
            editor.remove("search_" + i);
        }
        setSearchHistorySize(0);
    }

    /**
     * Up to 10 entries, newest first. A repeat moves to the front with the count unchanged.
     * Otherwise the new entry goes first, dropping the last one when already at 10. Example: [b,
     * a] with c added gives [c, b, a] and size 3; adding a then gives [a, c, b] with size still 3.
     */
    public void addSearchHistory(String history) {
        final int maxSize = 10;
        List<String> historyList = getSearchHistory();
        if (historyList != null && !historyList.isEmpty() && historyList.contains(history)) {
            historyList.remove(history);
            historyList.add(0, history);
            saveSearchHistory(historyList);
            return;
        }
        int realSize = 0;
        if (historyList != null) {
            realSize = historyList.size();
        }
        if (realSize == maxSize) {
            int delPosition = realSize - 1;
            historyList.remove(delPosition);
            historyList.add(0, history);
            saveSearchHistory(historyList);
        } else {
            historyList.add(0, history);
            saveSearchHistory(historyList);
            realSize = realSize + 1;
            setSearchHistorySize(realSize);
        }
    }

    /**
     * Positions outside the list are ignored. After a removal the old last slot keeps its text but
     * lies past the new size, so getSearchHistory no longer returns it.
     */
    public void removeSearchHistory(int position) {
        List<String> historyList = getSearchHistory();
        if (position >= 0 && position < historyList.size()) {
            historyList.remove(position);
            saveSearchHistory(historyList);
            setSearchHistorySize(historyList.size());
        }
    }

    /**
     * Only the playing PK list is emptied; the SKU lists and data holders are left as they are.
     */
    public void clearCacheList() {
        pkPlayingList.clear();
    }

    public void setNewMessageShowFlag(Boolean showFlag) {
        mmkv.edit().putBoolean("new_message_show_flag", showFlag);
    }

    public boolean isNeedLogToFile() {
        return mmkv.getBoolean("is_need_log_to_file", false);
    }

    public void setNeedLogToFile(boolean needLog) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("is_need_log_to_file", needLog);
        editor.apply();
    }

    // 按服务端配置开启或关闭日志写文件（sk_log）
    private void applyLogToFileConfig() {
        // The server config is read each time this runs, which is on every profile save. When it
        // is on: store the switch, force the preview flag, and set up the file logger with the
        // custom directory and "sk_log" prefix only if it is not yet initialised. When it is off:
        // store false and, if the logger was running, initialise it again with a fresh default
        // Config.
        if (ConfigManager.getInstance().getConfig().isLogToFile()) {
            setNeedLogToFile(true);
            // This is the only place shown that sets StatisticsSwitch.isPreview, and turning file
            // logging off does not set it back to false.
            StatisticsSwitch.isPreview = true;
            if (!FileLogger.isInitialized()) {
                FileLogger.Config config = new FileLogger.Config();
                config.setEnable(true);
                config.setLogDir(CommonConfig.customLogDir);
                config.setLogPrefix("sk_log");
                FileLogger.init(config);
            }
        } else {
            setNeedLogToFile(false);
            if (FileLogger.isInitialized()) {
                FileLogger.init(new FileLogger.Config());
            }
        }
    }

    /**
     * Never returns null: missing JSON or a parse error gives an empty list, and the error is
     * swallowed silently.
     */
    public List<DownloadResource> getFollowGiftAnimationInfo() {
        List<DownloadResource> followGiftInfoList = new ArrayList<>();
        String jsonString = mmkv.getString("key_follow_gift_animation_info", null);
        if (jsonString != null) {
            Gson gson = new Gson();
            try {
                followGiftInfoList.addAll((List<DownloadResource>) NBSGsonInstrumentation.fromJson(gson, jsonString, new TypeToken<List<DownloadResource>>() {
                }.getType()));
            } catch (Exception e) {
            }
        }
        return followGiftInfoList;
    }

    public void setFollowGiftAnimationInfo(List<DownloadResource> downloadResources) {
        Gson gson = new Gson();
        String jsonString = NBSGsonInstrumentation.toJson(gson, downloadResources);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("key_follow_gift_animation_info", jsonString);
        editor.apply();
    }

    /**
     * Takes only set values: a nonzero onlineTime becomes the bean's start time (in memory only),
     * a non-blank show name, and a nonzero coin value. Title and user status are copied as they
     * are.
     */
    public void setUserInfoFromUser(UserInfo userInfo) {
        if (userInfo.getOnlineTime() != 0) {
            userDetail.setStartTime(userInfo.getOnlineTime());
        }

        if (!userInfo.getShowName().trim().equals("")) {
            userDetail.setShowName(userInfo.getShowName());
        }

        if (userInfo.getGoldCoin().longValue() != 0) {
            userDetail.setGoldCoin(userInfo.getGoldCoin());
        }

        userDetail.setTitle(userInfo.getTitle());
        userDetail.setUserStatus(userInfo.getUserStatus());
    }

    /**
     * Merges a server profile into the in-memory user and the store. Most fields are taken only
     * when set: numbers above -1 or nonzero, strings non-empty. Score, medal, guard, charm,
     * autograph, introduce, VIP type, sign status, room manager row, balance, bind, noble and badge info are always copied
     * over the old values.
     */
    public void saveMyProfile(UserDetail profile) {
        DebugLog.info(TAG, "saveMyProfile->" + profile);
        // One editor serves the whole merge. With MMKV each put below is written as it happens,
        // and the method ends without apply or commit.
        SharedPreferences.Editor editor = mmkv.edit();
        setUserInfoFromUser(profile);
        userDetail.setScore(profile.getScore());
        userDetail.setShowRoomManager(profile.isShowRoomManager());
        // setMoney also writes "setting_money", so the balance is stored on every save, whatever
        // value the profile carries.
        setMoney(profile.getMoney());
        userDetail.setMedalInfo(profile.getMedalInfo());
        userDetail.setGuardInfo(profile.getGuardInfo());
        userDetail.setCharmLevel(profile.getCharmLevel());
        userDetail.setAutograph(profile.getAutograph());
        userDetail.setIntroduce(profile.getIntroduce());
        if (profile.getKbi() > -1) {
            userDetail.setKbi(profile.getKbi());
            editor.putLong("kbi", profile.getKbi());
        }
        if (profile.getVipInfo() != null) {
            userDetail.setVipInfo(profile.getVipInfo());
        }
        if (profile.getFamilyInfo() != null) {
            userDetail.setFamilyInfo(profile.getFamilyInfo());
        }
        if (profile.getActiveTime() > -1) {
            userDetail.setActiveTime(profile.getActiveTime());
        }
        userDetail.setVipType(profile.getVipType());
        if (!TextUtils.isEmpty(profile.getCountry())) {
            userDetail.setCountry(profile.getCountry());
        }
        if (!TextUtils.isEmpty(profile.getCountryCode())) {
            userDetail.setCountryCode(profile.getCountryCode());
        }
        if (profile.getFansCount() > -1) {
            userDetail.setFansCount(profile.getFansCount());
        }
        // The string forms are compared so an unchanged follow list is not reassigned; a null or
        // empty list from the server keeps the old one.
        String followIds = null;
        if (profile.getFollowIds() != null) {
            followIds = profile.getFollowIds().toString();
        }
        if (!TextUtils.isEmpty(followIds) && !followIds.equals(userDetail.getFollowIds())) {
            userDetail.setFollowIds(profile.getFollowIds().toString());
        }
        if (profile.getFollowCount() > -1) {
            userDetail.setFollowCount(profile.getFollowCount());
        }
        // A status of 0 means unset and keeps the old value.
        int status = profile.status;
        if (status != 0) {
            userDetail.status = status;
        }
        if (profile.getCityId() != 0) {
            userDetail.setCityId(profile.getCityId());
            editor.putInt("cityId", profile.getCityId());
            userDetail.setCityId(profile.getCityId());
        }
        if (profile.getIpCityId() != 0) {
            userDetail.setIpCityId(profile.getIpCityId());
            editor.putInt("ipCityId", profile.getIpCityId());
            userDetail.setIpCityId(profile.getIpCityId());
        }
        // Each avatar size is updated in memory and store only when the new URL is non-empty and
        // differs from the current one; an empty URL keeps the old avatar.
        String avatarUrl = profile.getAvatarUrlValue();
        if (!TextUtils.isEmpty(avatarUrl) && !profile.getAvatarUrlValue().equals(userDetail.getAvatarUrlValue())) {
            userDetail.setAvatarUrl(avatarUrl);
            editor.putString("AvatarUrl", avatarUrl);
        }
        String avatarUrl1280 = profile.getAvatarUrl1280();
        if (!TextUtils.isEmpty(avatarUrl1280) && !profile.getAvatarUrl1280().equals(userDetail.getAvatarUrl1280())) {
            userDetail.setAvatarUrl1280(avatarUrl1280);
            editor.putString("AvatarUrl_1280", avatarUrl1280);
        }
        String avatarOriginal = profile.getAvatarOriginal();
        if (!TextUtils.isEmpty(avatarOriginal) && !profile.getAvatarOriginal().equals(userDetail.getAvatarOriginal())) {
            userDetail.setAvatarOriginal(avatarOriginal);
            editor.putString("AvatarUrl_original", avatarOriginal);
        }
        String nickName = profile.getNickName();
        // A null or empty nickname keeps the old name; a new one goes to memory and the "NickName"
        // key together.
        if (nickName != null && !"".equals(nickName) && !nickName.equals(userDetail.getNickName())) {
            userDetail.setNickName(nickName);
            editor.putString("NickName", nickName);
        }
        // A rank level of 0 is ignored. When it differs from the stored rich-level flag, the level
        // flag is shown; when it differs from the bean, both the bean and the stored flag are
        // updated. Example: flag 5, bean 5, profile 6 gives flag shown and both set to 6; a later
        // save with 6 changes nothing.
        if (profile.getRankLevel() != 0) {
            if (getRichLevelFlag() != profile.getRankLevel()) {
                setShowLevelFlag(true);
            }
            if (profile.getRankLevel() != userDetail.getRankLevel()) {
                userDetail.setRankValue(profile.getRankLevel());
                setRichLevelFlag(profile.getRankLevel());
            }
        }
        // Sex is copied whenever it differs, with no unset marker, so a server value of 0
        // overwrites as well.
        if (profile.getSexValue() != userDetail.getSexValue()) {
            userDetail.setSex(profile.getSexValue());
            editor.putInt("Sex", profile.getSexValue());
        }
        // A nonzero user id switches the per-user read-time JSON, as saveNewUserId does, but
        // without tagging crash reports.
        if (profile.getUserId() != 0) {
            userDetail.setNewUserId(profile.getUserId());
            editor.putLong("NewUserId", profile.getUserId());
            if (syncTimes != null) {
                syncTimes.parseJson(mmkv.getString("messageLastReadTime" + getCurrentUserId(), ""));
            }
        }
        // For the lucky id, lucky id type and icon type, -1 marks unset, so 0 is accepted and
        // stored.
        if (profile.getLuckyId() > -1) {
            userDetail.setLuckyId(profile.getLuckyId());
            editor.putInt("UserLuckyId", profile.getLuckyId());
        }
        if (profile.getLuckyIdType() > -1) {
            userDetail.setLuckyIdType(profile.getLuckyIdType());
            editor.putInt("UserLuckyIdType", profile.getLuckyIdType());
        }
        if (profile.getIconType() > -1) {
            userDetail.setIconType(profile.getIconType());
            editor.putInt("IconType", profile.getIconType());
        }
        // For the new lucky type, new lucky id, room rank, family, room, live type and live mode,
        // 0 means unset and leaves the old value.
        if (profile.getLuckyNewIdType() != 0) {
            userDetail.setLuckyNewIdType(profile.getLuckyNewIdType());
            editor.putInt("UserLuckyNewIdType", profile.getLuckyNewIdType());
        }
        if (profile.getLuckyNewId() != 0) {
            userDetail.setLuckyNewId(profile.getLuckyNewId());
        }
        if (profile.getGiftList().size() != 0) {
            userDetail.setGiftList(profile.getGiftList());
        }
        // The stored actorTag takes the profile's value every time, 0 included.
        if (profile.getActorTag() != 0) {
            userDetail.setActorTag(profile.getActorTag());
            editor.putInt("actorTag", profile.getActorTag());
        } else {
            editor.putInt("actorTag", 0);
        }
        // Same key pairs as loadSettingsFromStore: start time goes to "profile_actorend" and end
        // time to "profile_actorstart". A 0 in the profile keeps the old value.
        if (profile.getVisitTime2() != 0) {
            userDetail.setVisitTime2(profile.getVisitTime2());
            editor.putLong("profile_actorcurrent", profile.getVisitTime2());
        }
        if (profile.getStartTime() != 0) {
            userDetail.setStartTime(profile.getStartTime());
            editor.putLong("profile_actorend", profile.getStartTime());
        }
        if (profile.getEndTime() != 0) {
            userDetail.setEndTime(profile.getEndTime());
            editor.putLong("profile_actorstart", profile.getEndTime());
        }
        if (profile.getPlayTime() != 0) {
            userDetail.setPlayTime(profile.getPlayTime());
            editor.putLong("profile_richcurrent", profile.getPlayTime());
        }
        if (profile.getRevenue() != 0) {
            userDetail.setRevenue(profile.getRevenue());
            editor.putLong("profile_richend", profile.getRevenue());
        }
        if (profile.getIncome() != 0) {
            userDetail.setIncome(profile.getIncome());
            editor.putLong("profile_richstart", profile.getIncome());
        }
        if (profile.getRoomRank() != 0) {
            userDetail.setRoomRank(profile.getRoomRank());
        }
        if (profile.getFamilyId() != 0) {
            userDetail.setFamilyId(profile.getFamilyId());
        }
        if (profile.getRoomId() != 0) {
            userDetail.setRoomId(profile.getRoomId());
        }
        if (profile.getLiveType() != 0) {
            userDetail.setLiveType(profile.getLiveType());
        }
        if (profile.getLiveMode() != 0) {
            userDetail.setLiveMode(profile.getLiveMode());
        }
        userDetail.setSignStatus(profile.getSignStatus());
        if (!TextUtils.isEmpty(profile.getIdentity())) {
            userDetail.setIdentity(profile.getIdentity());
        }
        if (!TextUtils.isEmpty(profile.getIdentifyPhone())) {
            userDetail.setIdentifyPhone(profile.getIdentifyPhone());
        }
        userDetail.setBindInfo(profile.getBindInfo());
        userDetail.setNobleInfo(profile.getNobleInfo());
        // A value of 0 or more is accepted, so a server 0 clears the ticket count or duration;
        // only a negative value keeps the old one.
        if (profile.getTicketCount() >= 0) {
            userDetail.setTicketCount(profile.getTicketCount());
        }
        if (profile.getDuration() >= 0) {
            userDetail.setDuration(profile.getDuration());
        }
        userDetail.setBadgeInfo(profile.getBadgeInfo());
        // Runs last, so the file-log switch follows the server config at each profile save.
        applyLogToFileConfig();
    }

    public void setShareRelativeConfig(ShareRelativeConfig.ValueBean config) {
        // A null config is ignored and the stored JSON stays as it was.
        if (config == null) return;
        String jsonStr = GsonUtil.toJson(config);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("shareRelativeConfig", jsonStr);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored or the JSON does not parse; the error is only printed.
     */
    public ShareRelativeConfig.ValueBean getShareRelativeConfig() {
        String jsonStr = mmkv.getString("shareRelativeConfig", null);
        if (TextUtils.isEmpty(jsonStr))
            return null;
        try {
            ShareRelativeConfig.ValueBean config = (ShareRelativeConfig.ValueBean) GsonUtil.fromJsonType(jsonStr, (Type) ShareRelativeConfig.ValueBean.class);
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCurrentPlayingMusic(Music music) {
        // A null music is stored as "", which getCurrentPlayingMusic reads back as null.
        String musicJson = music != null ? GsonUtil.toJson(music) : "";
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("voice_party_bgm_current_playing", musicJson);
        editor.apply();
    }

    public Music getCurrentPlayingMusic() {
        String musicJson = mmkv.getString("voice_party_bgm_current_playing", "");
        return TextUtils.isEmpty(musicJson) ? null : (Music) GsonUtil.fromJsonType(musicJson, (Type) Music.class);
    }

    public void setVoicePartyBgmList(List<Music> musics) {
        String musicListJson = musics != null ? GsonUtil.toJson(musics) : "";
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("voice_party_bgm_info", musicListJson);
        editor.apply();
    }

    /**
     * Returns null, not an empty list, when nothing is stored; callers must test for null.
     */
    public List<Music> getVoicePartyBgmList() {
        String bgmList = mmkv.getString("voice_party_bgm_info", "");
        return TextUtils.isEmpty(bgmList) ? null : (List<Music>) GsonUtil.fromJsonType(bgmList, new TypeToken<List<Music>>() {
        }.getType());
    }

    public void setVoicePartyTitle(String title) {
        if (TextUtils.isEmpty(title)) return;
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("voice_party_title", title);
        editor.apply();
    }

    public String getVoicePartyTitle() {
        return mmkv.getString("voice_party_title", "");
    }

    public int getVoicePartyBgmVolume() {
        // Defaults to 30 when no volume has been saved.
        return mmkv.getInt("voice_party_bgm_volume", 30);
    }

    public void setVoicePartyBgmVolume(int volume) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("voice_party_bgm_volume", volume);
        editor.apply();
    }

    public boolean hasShowVoicePartyBgmTip() {
        return mmkv.getBoolean("has_show_voice_party_bgm_tip", false);
    }

    public void setVoicePartyBgmTipShown(boolean isShown) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("has_show_voice_party_bgm_tip", isShown);
        editor.apply();
    }

    public boolean hasShowVoicePartyBottomMorePop() {
        return mmkv.getBoolean("has_show_voice_party_bottom_more_pop", false);
    }

    public void setVoicePartyBottomMorePopShown(boolean isShown) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("has_show_voice_party_bottom_more_pop", isShown);
        editor.apply();
    }

    public int getTotalMessageCount() {
        synchronized (lock) {
            return (mainMessageCount) + imMessageCount;
        }
    }

    public int getImMessageCount() {
        synchronized (lock) {
            return imMessageCount;
        }
    }

    public void setMessageCount(int mainCount) {
        synchronized (lock) {
            // This event goes out on every call, carrying mainCount plus the IM count before any
            // clamping or equality check.
            EventBus2.getInstance().post(new MessageEvent(2017, 0, (mainCount + imMessageCount), "news", null, null));
            if (mainCount == mainMessageCount) {
                return;
            }
            // 小于零时,设置为0
            mainMessageCount = Math.max(0, mainCount);
            // The main count is stored under one key shared by all users, unlike the per-user IM
            // count.
            mmkv.edit().putInt("new_message_count", mainMessageCount);
            setNewMessageShowFlag(true);
            DebugLog.info(TAG, "hahahaha, setMessageCount http " + mainMessageCount + ",im " + imMessageCount);
            // Carries the clamped total. Example: main 2, IM 3, called with -1: the first event
            // carries 2, main becomes 0, and this one carries 3.
            EventBus2.getInstance().post(new MessageEvent(2007, 0, (mainMessageCount + imMessageCount), null, null, null));
        }
    }

    /**
     * btnFlag decides whether the new count is stored for the current user and announced with the
     * second event. Without it only the in-memory count changes, though the first event has
     * already gone out.
     */
    public void setImMessageCount(int imCount, boolean btnFlag) {
        synchronized (lock) {
            EventBus2.getInstance().post(new MessageEvent(2017, 0, (mainMessageCount + imCount), "news", null, null));
            if (imCount == imMessageCount) {
                return;
            }
            // 小于零时,设置为0
            imMessageCount = Math.max(0, imCount);
            if (btnFlag) {
                // 保存到本地
                mmkv.edit().putInt("im_new_message_count" + getCurrentUserId(), imMessageCount);
                setNewMessageShowFlag(true);
                DebugLog.info(TAG, "hahahaha, setMessageCount http " + mainMessageCount + ",im " + imMessageCount);
                EventBus2.getInstance().post(new MessageEvent(2007, 0, (mainMessageCount + imMessageCount), null, null, null));
            }
        }
    }

    public void setMessageStatusAlt(String s) {
    }

    public void clearInstagramAuth(Boolean isLogOut) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("instagram_uid", null);
        editor.putString("instagram_token", null);
        // Stored uid and token are cleared on each call; the flag only on logout. A null Boolean
        // throws when unboxed here.
        if (isLogOut) {
            instagramAuthFlag = false;
        }
    }

    public void clearGoogleAuth(boolean isLogOut) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("google_uid", null);
        editor.putString("google_token", null);
        if (isLogOut) {
            googleAuthFlag = false;
        }
    }

    public void setGoogleAuth(String googleUid, String accessToken) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("google_uid", googleUid);
        editor.putString("google_token", accessToken);
    }

    public String getGoogleUid() {
        return mmkv.getString("google_uid", null);
    }

    public void setFacebookEmail(String facebookEmail) {
        mmkv.edit().putString("facebook_email", facebookEmail);
    }

    public String getFacebookEmail() {
        return mmkv.getString("facebook_email", null);
    }

    public void setFacebookBirthday(String facebookBirthday) {
        mmkv.edit().putString("facebook_birthday", facebookBirthday);
    }

    public String getFacebookBirthday() {
        return mmkv.getString("facebook_birthday", null);
    }

    public void setToPlatform(String sharingPlatform) {
        mmkv.edit().putString("sharingPlatform", sharingPlatform);
    }

    public String getSharingPlatform() {
        return mmkv.getString("sharingPlatform", "");
    }

    public void logout() {
        DebugLog.info(TAG, "logout and clear all info...");
        // Topic unsubscription must come before userDetail is replaced below, because getFollowIds
        // reads the current bean.
        if (!TextUtils.isEmpty(getFollowIds())) {
            String[] ids = getFollowIds().split(",");
            DebugLog.verbose("FcmHelper", "getFollowIds ==> " + Arrays.toString(ids));
            FcmTopics.unsubscribe(ids);
        }
        FcmTopics.unsubscribeDefaultTopics();
        // Keys not written here survive logout, among them the "setting_money" balance, the
        // PROFILE_KEYS entries, room and search history, per-user read times and per-user IM
        // counts.
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("NeedSetPassWord", false);
        editor.putString("account", null);
        editor.putString("accountName", null);
        editor.putString("pwd", null);
        editor.putString("up", null);
        editor.putString("uid", null);
        editor.putString("uid2", null);
        editor.putInt("openPlatform", -1);
        editor.putBoolean("sendPhoneInfo", false);

        editor.putBoolean("stealth", false);//stealth
        editor.putLong("stealth_originalId", 0L);
        editor.putString("stealth_name", null);

        editor.putInt("cityId", 0);
        editor.putInt("loginType", 1);

        editor.putString("phoneNum", null);
        editor.putString("AvatarUrl", null);
        editor.putString("account", null);
        editor.putString("accountName", null);
        editor.putString("pwd", null);
        editor.putString("up", null);
        editor.putString("uid", null);
        editor.putString("uid2", null);
        editor.putInt("openPlatform", -1);
        editor.putBoolean("sendPhoneInfo", false);
        editor.putInt("loginType", 1);

        editor.putString("AvatarUrl", null);
        editor.putString("AvatarUrl_1280", null);
        editor.putString("AvatarUrl_original", null);

        editor.putString("NickName", null);
        editor.putLong("NewUserId", 0);

        editor.putInt("UserLuckyIdType", 0);
        editor.putString("UserLuckyId", null);
        editor.putInt("Sex", 1);
        editor.putInt("actorTag", 0);


        editor.putLong("profile_actorcurrent", 0);
        editor.putLong("profile_actorend", 0);
        editor.putLong("profile_actorstart", 0);
        editor.putLong("profile_richcurrent", 0);
        editor.putLong("profile_richend", 0);
        editor.putLong("profile_richstart", 0);

        editor.putInt("new_message_count", 0);
        editor.putString("room_Theme", null);
        editor.putBoolean("is_live_finish_from_ntf", false);
        editor.putString("phoneNum", null);
        editor.putBoolean("NeedSetPassWord", false);


        //stealth
        editor.putBoolean("stealth", false);
        editor.putLong("stealth_originalId", 0L);
        editor.putString("stealth_name", null);

        editor.putString("facebook_birthday", null);
        editor.putString("facebook_email", null);
        editor.putString("sharingPlatform", "");
        editor.putString("inviterId", "");
        editor.putLong("kbi", 0);

        //平台直播列表显示标识
        editor.putString("roomPlayCenterFlagID", null);

        editor.putBoolean("DailySignInDialog", true);
        editor.putString("wheelPanSetConfig", null);
        editor.putBoolean("is_first_show_pasters", true);
        editor.putBoolean("upgradeLevel", false);

        editor.putBoolean("isNew", false);
        editor.putBoolean("isFirstInRoom", false);

        editor.putString("feedbackContact", "");
        editor.putString("imMsg", "");
        editor.putBoolean("is_need_log_to_file", false);

        //清除user组信息
        editor.putLong("GroupId", 0L);
        editor.putString("userGroupInfo", null);
        editor.putString("GroupMsgStatus", null);
        editor.putBoolean("showDissolved", true);
        editor.putString("sessionId", null);
        editor.putBoolean("wheel_rule_badge", true);

        DebugLog.warn(TAG, "ACCOUNT_KEY " + mmkv.getString("account", "defv"));
        // The old bean is destroyed and a fresh one installed, so in-memory profile values go back
        // to UserDetail's own defaults rather than the stored ones.
        if (userDetail != null) {
            userDetail.destroy();
        }
        userDetail = new UserDetail();
        token = null;
        phone = null;
        validSession = false;
        loggedFlag = false;
        stealthActive = false;
        stealthName = null;

        // Also drops both resource lists, as any setLoggedOutState call does.
        setLoggedOutState(true);

        new ArrayList<>();

        // Only the in-memory times are reset; the JSON stored under the old user's key stays for
        // that user's next login.
        if (syncTimes != null) {
            syncTimes.reset();
        }
        ((NotificationManager) AppUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Called once, after the in-memory reset and cancelling of all notifications, on the same
        // editor as every put above.
        editor.commit();
    }

    /**
     * A lighter reset than logout: it clears the token and active time and drops the resource
     * lists, leaving stored credentials and the user id in place.
     */
    public void resetUserSession() {
        setToken(null);
        setActiveTime(0);
        setLoggedOutState(true);
    }

    public boolean needsLoginPrompt() {
        // Example: openPlatform 3 with no stored uid and no token gives true; openPlatform -1 with
        // a stored phone gives false. A non-null token suppresses the prompt in every case.
        boolean uidMissing = getOpenPlatform() != -1 && TextUtils.isEmpty(getUid());
        boolean accountMissing = getOpenPlatform() == -1
                && TextUtils.isEmpty(getAccount())
                && TextUtils.isEmpty(getUpValue())
                && TextUtils.isEmpty(getPhoneNum());
        return (uidMissing || accountMissing) && token == null;
    }

    public NtfCheckInfo getNtfCheckInfoOnFollowSuccess() {
        // Returns null when nothing is stored or parsing fails, like the hall variant; the error
        // is only printed.
        String jsonString = mmkv.getString("key_check_ntf_info_on_follow_success", null);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return NBSGsonInstrumentation.fromJson(new Gson(), jsonString, NtfCheckInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;

    }

    public void setNtfCheckInfoOnFollowSuccess(NtfCheckInfo mNtfCheckInfoOnFollowSuccess) {
        // A null info is ignored, so the last stored check info stays.
        if (mNtfCheckInfoOnFollowSuccess == null) return;
        Gson gson = new Gson();
        String jsonString = NBSGsonInstrumentation.toJson(gson, mNtfCheckInfoOnFollowSuccess);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("key_check_ntf_info_on_follow_success", jsonString);
        editor.apply();
    }

    /**
     * Never returns null; missing or unparsable JSON gives an empty list.
     */
    public List<DownloadResource> getAnimationsInfo() {
        List<DownloadResource> animationsInfo = new ArrayList<>();
        String jsonString = mmkv.getString("key_animations_info", null);
        if (jsonString != null) {
            Gson gson = new Gson();
            try {
                animationsInfo.addAll((List<DownloadResource>) NBSGsonInstrumentation.fromJson(gson, jsonString, new TypeToken<List<DownloadResource>>() {
                }.getType()));
            } catch (Exception e) {
            }
        }
        return animationsInfo;
    }

    public void setAnimationsInfo(List<DownloadResource> downloadResources) {
        Gson gson = new Gson();
        String jsonString = NBSGsonInstrumentation.toJson(gson, downloadResources);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("key_animations_info", jsonString);
        editor.apply();
    }

    public List<DownloadResource> getEmoticonListInfo() {
        List<DownloadResource> emoticonListInfo = new ArrayList<>();
        String jsonString = mmkv.getString("key_emoticon_list_info", null);
        if (jsonString != null) {
            Gson gson = new Gson();
            try {
                emoticonListInfo.addAll((List<DownloadResource>) NBSGsonInstrumentation.fromJson(gson, jsonString, new TypeToken<List<DownloadResource>>() {
                }.getType()));
            } catch (Exception e) {
            }
        }
        return emoticonListInfo;
    }

    public void setEmoticonListInfo(List<DownloadResource> downloadResources) {
        Gson gson = new Gson();
        String jsonString = NBSGsonInstrumentation.toJson(gson, downloadResources);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("key_emoticon_list_info", jsonString);
        editor.apply();
    }

    public NtfCheckInfo getNtfCheckInfoOnSendPrivateMsg() {

        String jsonString = mmkv.getString("key_check_ntf_info_on_send_private_msg", null);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return NBSGsonInstrumentation.fromJson(new Gson(), jsonString, NtfCheckInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void setNtfCheckInfoOnSendPrivateMsg(NtfCheckInfo mNtfCheckInfoOnSendPrivateMsg) {
        if (mNtfCheckInfoOnSendPrivateMsg == null) return;
        Gson gson = new Gson();
        String jsonString = NBSGsonInstrumentation.toJson(gson, mNtfCheckInfoOnSendPrivateMsg);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("key_check_ntf_info_on_send_private_msg", jsonString);
        editor.apply();
    }

    public void setNtfCheckInfoInHall(NtfCheckInfo mNtfCheckInfoInHall) {
        if (mNtfCheckInfoInHall == null) return;
        Gson gson = new Gson();
        String jsonString = NBSGsonInstrumentation.toJson(gson, mNtfCheckInfoInHall);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("key_check_ntf_info_in_hall", jsonString);
        editor.apply();
    }

    public boolean isNeedRemindMoney() {
        // Defaults to true, so the reminder shows until it is turned off.
        return mmkv.getBoolean("need_remind_money", true);
    }

    public void setNeedRemindMoney(boolean needRemindMoney) {
        mmkv.edit().putBoolean("need_remind_money", needRemindMoney);
    }

    public boolean isValidSession() {
        return validSession;
    }

    public UserDetail getUserInfoBean() {
        return userDetail;
    }

    public boolean isLoggedFlag() {
        return loggedFlag;
    }

    public boolean isLoggedOutFlag() {
        return loggedOutState;
    }

    /**
     * Sets only the flag; unlike setLoggedOutState, the resource lists are kept.
     */
    public void setLoggedOutFlag(boolean loggedOutState) {
        this.loggedOutState = loggedOutState;
    }

    public boolean isLoggedOutState() {
        // Computed from stored credentials, unlike isLoggedOutFlag, which returns the in-memory
        // flag. True only when account, up value, uid and phone are all empty and openPlatform is
        // -1.
        return TextUtils.isEmpty(getAccount())
                && TextUtils.isEmpty(getUpValue())
                && TextUtils.isEmpty(getUid())
                && getOpenPlatform() == -1
                && TextUtils.isEmpty(getPhoneNum());
    }

    public int getImSettingLimitActorLevel() {
        return mmkv.getInt("im_setting_limit_actor_level", 1);
    }

    public void setImSettingLimitActorLevel(int imActorLevel) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putInt("im_setting_limit_actor_level", imActorLevel);
        editor.apply();
    }

    public boolean hasShowLanguageChangeDialog() {
        return mmkv.getBoolean("has_show_language_change_dialog", false);
    }

    public void setLanguageChangeDialogShown(boolean isShown) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("has_show_language_change_dialog", isShown);
        editor.apply();
    }

    public boolean isSendPhoneInfo() {
        return mmkv.getBoolean("sendPhoneInfo", false);
    }

    public boolean isLuckyShovelGuideShowed() {
        return mmkv.getBoolean("has_lucky_shovel_user_guide_showed", false);
    }

    public void setLuckyShovelGuideShowed(boolean isShown) {
        mmkv.edit().putBoolean("has_lucky_shovel_user_guide_showed", isShown);
    }

    public boolean isKeyIsFirstInHall() {
        return mmkv.getBoolean("key_is_first_in_hall", true);
    }

    public void setGroupMsgStatus(GroupMsgStatus status) {
        String statusJson = GsonUtil.toJson(status);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("GroupMsgStatus", statusJson);
        editor.apply();
    }

    public GroupMsgStatus getGroupMsgStatus() {
        String statusJson = mmkv.getString("GroupMsgStatus", null);
        // Returns null when nothing is stored; otherwise the parsed status.
        if (TextUtils.isEmpty(statusJson)) return null;
        return GsonUtil.fromJson(statusJson, GroupMsgStatus.class);
    }

    public void setUserGroupInfo(String userGroupInfo) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("userGroupInfo", userGroupInfo);
        editor.apply();
    }

    public void setMagicLampStartInfo(List<UserRef> downloadResources) {
        Gson gson = new Gson();
        String jsonString = NBSGsonInstrumentation.toJson(gson, downloadResources);
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putString("key_magic_lamp_start_info", jsonString);
        editor.apply();
    }

    /**
     * Never returns null; missing or unparsable JSON gives an empty list.
     */
    public List<UserRef> getMagicLampStartInfo() {
        List<UserRef> magicLampStartInfo = new ArrayList<>();
        String jsonString = mmkv.getString("key_magic_lamp_start_info", null);
        if (jsonString != null) {
            Gson gson = new Gson();
            try {
                magicLampStartInfo.addAll((List<UserRef>) NBSGsonInstrumentation.fromJson(gson, jsonString, new TypeToken<List<UserRef>>() {
                }.getType()));
            } catch (Exception e) {
            }
        }
        return magicLampStartInfo;
    }

    public void setKeyIsFirstInHall(boolean isKeyIsFirstInHall) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("key_is_first_in_hall", isKeyIsFirstInHall);
        editor.apply();
    }

    public boolean isKeyRoomPkPayRemind() {
        return mmkv.getBoolean("key_room_pk_pay_remind", true);
    }

    public void setKeyRoomPkPayRemind(boolean isKeyRoomPkPayRemind) {
        SharedPreferences.Editor editor = mmkv.edit();
        editor.putBoolean("key_room_pk_pay_remind", isKeyRoomPkPayRemind);
        editor.apply();
    }

    public void setApkSource(String mApkSource) {
        apkSource = mApkSource;
    }

    public String getApkSource() {
        return apkSource;
    }

    public void setAccount(String account) {
        mmkv.edit().putString("account", account);
    }

    public void setAccountName(String accountName) {
        mmkv.edit().putString("accountName", accountName);
    }

    // 带*号的掩码号码与已保存号码的明文部分一致时不覆盖
    public void setPhoneNum(String accountName) {
        // phone is loaded from the store first and ends up holding whichever value is kept. The
        // new value is stored outright when there is no stored number, the new one is empty or has
        // no '*', or the two differ in length.
        phone = getPhoneNum();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(accountName) || !accountName.contains("*") || accountName.length() != phone.length()) {
            phone = accountName;
            mmkv.edit().putString("phoneNum", phone);
            return;
        }
        // From here both have the same length and the new one is masked. If the mask runs to the
        // end, the text before the first '*' is compared; otherwise the text after the last '*'.
        // Example: stored "5551234567", new "555****567": the last '*' is at 6, both end in "567",
        // so the stored number is kept.
        int startWith = accountName.lastIndexOf("*");
        if (startWith == accountName.length() - 1) {
            startWith = accountName.indexOf("*");
            // A mask that starts at index 0 and runs to the end leaves no clear text to compare,
            // so the new value is stored.
            if (startWith > 0) {
                if (!phone.substring(0, startWith).equals(accountName.substring(0, startWith))) {
                    phone = accountName;
                    mmkv.edit().putString("phoneNum", phone);
                }
            } else {
                phone = accountName;
                mmkv.edit().putString("phoneNum", phone);
            }
        } else {
            if (!phone.substring(startWith + 1).equals(accountName.substring(startWith + 1))) {
                phone = accountName;
                mmkv.edit().putString("phoneNum", phone);
            }
        }
    }

    public int getStatusCode() {
        return userDetail.status;
    }

    private void clearRoomAnimViewNotify() {
        // Removes the key; MMKV's editor applies the removal at once, so no apply is needed.
        SharedPreferences.Editor editor = mmkv.edit();
        editor.remove("room_anim_view_notify");
    }

    // ---- profile values read and written through UserProfileProxy (kept under "profile_" keys)

    private static final String[] PROFILE_KEYS = {
            "profile_accessToken", "profile_admin", "profile_age", "profile_allowCall", "profile_anonymous",
            "profile_autoSave", "profile_balance", "profile_banned", "profile_bitrate", "profile_blocked",
            "profile_channel", "profile_city", "profile_coins", "profile_country", "profile_customTag",
            "profile_deadline", "profile_debug", "profile_delay", "profile_enabled", "profile_fanCount",
            "profile_followed", "profile_frameRate", "profile_giftCount", "profile_guest", "profile_hidden",
            "profile_index", "profile_introduction", "profile_items", "profile_key", "profile_lastSeen",
            "profile_level", "profile_limit", "profile_live", "profile_location", "profile_messageEnabled",
            "profile_minimized", "profile_mirror", "profile_muteAll", "profile_muted", "profile_note",
            "profile_notify", "profile_notifyEnabled", "profile_offset", "profile_online", "profile_premium",
            "profile_premiumFlag", "profile_private", "profile_rank", "profile_ready", "profile_recording",
            "profile_remark", "profile_score", "profile_showCover", "profile_signature", "profile_silent",
            "profile_silentMode", "profile_soundOn", "profile_source", "profile_speed", "profile_stateCode",
            "profile_status", "profile_syncTime", "profile_synced", "profile_title", "profile_topic",
            "profile_trusted", "profile_verified", "profile_vibrateOn", "profile_vip", "profile_vipLevel",
            "profile_visible", "profile_engineConfig", "profile_layoutConfig"};

    /**
     * Returns the "setting_money" value that getMoney reads, not the "profile_balance" key.
     */
    public long getBalanceValue() {
        return getMoney();
    }

    /**
     * The "profile_" getters read keys listed in PROFILE_KEYS with fixed defaults (0, false or
     * null), and reset() removes all of them together.
     */
    public int getCoinsValue() {
        return mmkv.getInt("profile_coins", 0);
    }

    public boolean isPrivate() {
        return mmkv.getBoolean("profile_private", false);
    }

    /** The receive-notifications switch that the notify settings screen saves ("notify_state"). */
    public boolean isNotifyEnabled() {
        return isNotifyState();
    }

    public boolean isSoundOn() {
        return mmkv.getBoolean("profile_soundOn", false);
    }

    public boolean isVibrateOn() {
        return mmkv.getBoolean("profile_vibrateOn", false);
    }

    public String getSignature() {
        return mmkv.getString("profile_signature", null);
    }

    public boolean isReady() {
        return mmkv.getBoolean("profile_ready", false);
    }

    /**
     * The long id is narrowed with a plain int cast, so only ids within int range come back
     * unchanged.
     */
    public int getUserIdValue() {
        return (int) getCurrentUserId();
    }

    public int getGiftCountValue() {
        return mmkv.getInt("profile_giftCount", 0);
    }

    public void setLastSeenTime(long time) {
        mmkv.edit().putLong("profile_lastSeen", time).apply();
    }

    public boolean isSynced() {
        return mmkv.getBoolean("profile_synced", false);
    }

    public void setBalance(long balance) {
        setMoney(balance);
    }

    public void setVisible(boolean visible) {
        mmkv.edit().putBoolean("profile_visible", visible).apply();
    }

    /**
     * Narrows the long room id with a plain int cast; -1 stays -1 when there is no bean.
     */
    public int getRoomIdValue() {
        return (int) getCurrentRoomId();
    }

    public boolean isMuted() {
        return mmkv.getBoolean("profile_muted", false);
    }

    public String getNickname() {
        return getName();
    }

    public String getIntroduction() {
        return mmkv.getString("profile_introduction", null);
    }

    public boolean isVip() {
        return mmkv.getBoolean("profile_vip", false);
    }

    public boolean isOnline() {
        return mmkv.getBoolean("profile_online", false);
    }

    public int getAge() {
        return mmkv.getInt("profile_age", 0);
    }

    public boolean isVerified() {
        return mmkv.getBoolean("profile_verified", false);
    }

    public int getLevelValue() {
        return mmkv.getInt("profile_level", 0);
    }

    public int getScore() {
        return mmkv.getInt("profile_score", 0);
    }

    public boolean isFollowed() {
        return mmkv.getBoolean("profile_followed", false);
    }

    public boolean isBlocked() {
        return mmkv.getBoolean("profile_blocked", false);
    }

    public boolean isAdmin() {
        return mmkv.getBoolean("profile_admin", false);
    }

    public boolean isSilent() {
        return mmkv.getBoolean("profile_silent", false);
    }

    public int getRank() {
        return mmkv.getInt("profile_rank", 0);
    }

    public String getLocation() {
        return mmkv.getString("profile_location", null);
    }

    public void setNotify(boolean notify) {
        mmkv.edit().putBoolean("profile_notify", notify).apply();
    }

    public void setCountry(String country) {
        mmkv.edit().putString("profile_country", country).apply();
    }

    public int getUserSex() {
        return getSex();
    }

    public boolean isPremium() {
        return mmkv.getBoolean("profile_premium", false);
    }

    /**
     * Writes "profile_rank", the key getRank reads.
     */
    public void setRoomLevel(int rank) {
        mmkv.edit().putInt("profile_rank", rank).apply();
    }

    public boolean isGuest() {
        return mmkv.getBoolean("profile_guest", false);
    }

    public boolean isLive() {
        return mmkv.getBoolean("profile_live", false);
    }

    public void setHidden(boolean hidden) {
        mmkv.edit().putBoolean("profile_hidden", hidden).apply();
    }

    public void setCity(String city) {
        mmkv.edit().putString("profile_city", city).apply();
    }

    public boolean isRecording() {
        return mmkv.getBoolean("profile_recording", false);
    }

    public void setPrivate(boolean isPrivate) {
        mmkv.edit().putBoolean("profile_private", isPrivate).apply();
    }

    public boolean isMirror() {
        return mmkv.getBoolean("profile_mirror", false);
    }

    public String getChannel() {
        return mmkv.getString("profile_channel", null);
    }

    public boolean isAnonymous() {
        return mmkv.getBoolean("profile_anonymous", false);
    }

    public void setSignature(String signature) {
        mmkv.edit().putString("profile_signature", signature).apply();
    }

    public boolean isMessageEnabled() {
        return mmkv.getBoolean("profile_messageEnabled", false);
    }

    public boolean isTrusted() {
        return mmkv.getBoolean("profile_trusted", false);
    }

    public int getVipLevel() {
        return mmkv.getInt("profile_vipLevel", 0);
    }

    public boolean isBanned() {
        return mmkv.getBoolean("profile_banned", false);
    }

    public int getFanCount() {
        return mmkv.getInt("profile_fanCount", 0);
    }

    /** Whether the user is one the current user follows. */
    public boolean containsId(long userId) {
        // Splits the follow-id string on commas and compares each trimmed piece with the decimal
        // id. For example, "12, 34" contains 34 but not 3. An empty string gives false.
        String ids = getFollowIds();
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (id.trim().equals(String.valueOf(userId))) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the profile values kept for the signed-in user. */
    public void reset() {
        // Removes exactly the keys in PROFILE_KEYS. The "profile_actor" and "profile_rich" timing
        // keys are not in that list, so they survive here and are cleared only by logout.
        SharedPreferences.Editor editor = mmkv.edit();
        for (String key : PROFILE_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void setFrameRate(int frameRate) {
        mmkv.edit().putInt("profile_frameRate", frameRate).apply();
    }

    public void setPremiumFlag(boolean premiumFlag) {
        mmkv.edit().putBoolean("profile_premiumFlag", premiumFlag).apply();
    }

    public void setAutoSave(boolean autoSave) {
        mmkv.edit().putBoolean("profile_autoSave", autoSave).apply();
    }

    public void setAccessToken(String accessToken) {
        mmkv.edit().putString("profile_accessToken", accessToken).apply();
    }

    public void setBitrate(int bitrate) {
        mmkv.edit().putInt("profile_bitrate", bitrate).apply();
    }

    public void setCustomTag(String tag) {
        mmkv.edit().putString("profile_customTag", tag).apply();
    }

    public int getStatus() {
        return mmkv.getInt("profile_status", 0);
    }

    public String getTitle() {
        return mmkv.getString("profile_title", null);
    }

    public void setDebug(boolean debug) {
        mmkv.edit().putBoolean("profile_debug", debug).apply();
    }

    public void setTopic(String topic) {
        mmkv.edit().putString("profile_topic", topic).apply();
    }

    public void setAllowCall(boolean isAllowCall) {
        mmkv.edit().putBoolean("profile_allowCall", isAllowCall).apply();
    }

    public void setRemark(String remark) {
        mmkv.edit().putString("profile_remark", remark).apply();
    }

    public void setSource(String source) {
        mmkv.edit().putString("profile_source", source).apply();
    }

    public boolean isEnabledFlag() {
        return mmkv.getBoolean("profile_enabled", false);
    }

    public void setKey(String key) {
        mmkv.edit().putString("profile_key", key).apply();
    }

    public void setNote(String note) {
        mmkv.edit().putString("profile_note", note).apply();
    }

    public void setMinimized(boolean enabled) {
        mmkv.edit().putBoolean("profile_minimized", enabled).apply();
    }

    /** Keeps the live engine options. */
    public void configure(boolean rccVersion, boolean isDebugVersion, boolean autoFocus, int width, int height, int type,
                          int dropFrameTime, boolean dropFrameEnabled, boolean r18Enabled, boolean testEnvironment) {
        // Stored as one comma-joined "name=value" string in argument order, for example
        // "rcc=false,debug=true,autoFocus=true,width=720,...,test=false".
        mmkv.edit().putString("profile_engineConfig", "rcc=" + rccVersion + ",debug=" + isDebugVersion + ",autoFocus=" + autoFocus
                + ",width=" + width + ",height=" + height + ",type=" + type + ",dropFrameTime=" + dropFrameTime
                + ",dropFrame=" + dropFrameEnabled + ",r18=" + r18Enabled + ",test=" + testEnvironment).apply();
    }

    public void setMuteAll(boolean muteAll) {
        mmkv.edit().putBoolean("profile_muteAll", muteAll).apply();
    }

    public int getLevel() {
        // Reads "profile_index", not the "profile_level" key that getLevelValue reads.
        return mmkv.getInt("profile_index", 0);
    }

    public void setShowCover(boolean showCover) {
        mmkv.edit().putBoolean("profile_showCover", showCover).apply();
    }

    public void setSilentMode(boolean silentFlag) {
        mmkv.edit().putBoolean("profile_silentMode", silentFlag).apply();
    }

    public void setDelay(int delay) {
        mmkv.edit().putInt("profile_delay", delay).apply();
    }

    public void setOffset(int offset) {
        mmkv.edit().putInt("profile_offset", offset).apply();
    }

    public void setLimit(int limit) {
        mmkv.edit().putInt("profile_limit", limit).apply();
    }

    /** Keeps the layout of the live preview. */
    public void configureLayout(boolean showInfo, int cx, int cy, int width, int height) {
        // Stored as one string such as "showInfo=true,cx=10,cy=20,width=320,height=240".
        mmkv.edit().putString("profile_layoutConfig", "showInfo=" + showInfo + ",cx=" + cx + ",cy=" + cy
                + ",width=" + width + ",height=" + height).apply();
    }

    public void setSpeed(int speed) {
        mmkv.edit().putInt("profile_speed", speed).apply();
    }

    public int getStateCode() {
        return mmkv.getInt("profile_stateCode", 0);
    }

    public long getSyncTime() {
        return mmkv.getLong("profile_syncTime", 0L);
    }

    public void setDeadline(long deadline) {
        mmkv.edit().putLong("profile_deadline", deadline).apply();
    }

    public void setPlayerStatusList(List<RangeInfo> playerStatusList) {
        // Serialised with a plain Gson instance under "profile_items", a key that reset() also
        // clears.
        mmkv.edit().putString("profile_items", new Gson().toJson(playerStatusList)).apply();
    }

    // ---- the names the app's screens read these settings under

    private void putSetting(String key, Object value) {
        // Chooses the store type from the boxed value: Boolean, Integer and Long keep their types,
        // anything else is stored as its String.valueOf text, and null removes the key. Getters
        // must use the matching type; setMoney(long) boxes to Long, so getMoney reads getLong.
        SharedPreferences.Editor e = mmkv.edit();
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else {
            e.putString(key, String.valueOf(value));
        }
        e.apply();
    }

    /**
     * One-line aliases from here on: each forwards to the method named in its body and adds
     * nothing, so its behaviour, defaults and keys are those of the target.
     */
    public String getAgoraAppId() { return getMyAgoraAppId(); }
    public String getAgoraChannelId() { return getMyAgoraChannelId(); }
    public String getNickName() { return getName(); }
    public String getUserNickname() { return getName(); }
    public String getUserName() { return getName(); }
    public long getUserId() { return getCurrentUserId(); }
    public long getSelfUserId() { return getCurrentUserId(); }
    public int getGender() { return getSex(); }
    public int getSexValue() { return getSex(); }
    public String getPhoneNumber() { return getPhoneNum(); }
    public int getRichLevel() { return getRichLevelFlag(); }
    public int getUserRichLevel() { return getRichLevelFlag(); }
    /**
     * A null level is stored as 0.
     */
    public void setRichLevel(Integer level) { setRichLevelFlag(level == null ? 0 : level); }
    public int getUserLevel() { return getCharmLevel(); }
    public String getSignatureAlt() { return getAutographOrEmpty(); }
    public String getPortraitPath() { return getAvatarUrl(); }
    public String getAvatarUrlSuffix() { return getAvatarUrl(); }
    public String getMyProfileEnv() { return getAvatarUrl1280(); }
    public UserDetail getUserProfile() { return getUserInfoBean(); }
    public String getUpParam() { return getUpValue(); }
    public String getLanguage() { return getLocaleString(); }
    public String getVersionName() { return AppUtils.getVersionName(AppUtils.getAppContext()); }
    /**
     * True for an actor tag above 0; without a bean getActorTag gives -1, so this is false.
     */
    public boolean isActor() { return getActorTag() > 0; }
    public boolean isDomestic() { return !isAbroad(); }
    public String getWheelPanConfig() { return getWheelPanSetConfig(); }
    public void setWheelPanState(int state) { setWheelPanStatus(state); }
    public boolean isShowWheelPanRuleBadge() { return isWheelRuleBadgeShown(); }
    public void setShowWheelPanRuleBadge(boolean show) { setWheelRuleBadge(show); }
    public void setWheelRuleBadgeShown(boolean show) { setWheelRuleBadge(show); }
    public boolean isLuckyShovelGuideShown() { return isLuckyShovelGuideShowed(); }
    public void setLuckyShovelGuideShown(boolean shown) { setLuckyShovelGuideShowed(shown); }
    public boolean hasShownLanguageChangeDialog() { return hasShowLanguageChangeDialog(); }
    public boolean isVoicePartyBottomMorePopShown() { return hasShowVoicePartyBottomMorePop(); }
    public boolean isShowVideoGuide() { return isDynamicVideoGuide(); }
    public void setShowVideoGuide(boolean show) { setDynamicVideoGuide(show); }
    public boolean isMusicEffectsOpen() { return isRoomLuckyShovelMusicEffects(); }
    public void setMusicEffectsOpen(boolean open) { setRoomLuckyShovelMusicEffects(open); }
    public boolean isGiftSoundEnabled() { return isRoomGiftSoundEffects(); }
    public boolean isEntranceSoundEnabled() { return isRoomEntranceSoundEffects(); }
    public boolean isEntranceDownloadEnabled() { return isRoomEntranceEffects(); }
    public boolean isGiftAnimationEnabled() { return isRoomGiftEffects(); }
    /** Do-not-disturb is on while notifications are not received (limited to the notify-time window when that is on). */
    public boolean isNoDisturbEnabled() { return !isNotifyState(); }
    public boolean isNoDisturbTimeLimited() { return isNotifyTimeSwitch(); }
    public int getNoDisturbStartHour() { return getNotifyStartHour(); }
    public int getNoDisturbStartMinute() { return getNotifyStartMinute(); }
    public int getNoDisturbEndHour() { return getNotifyEndHour(); }
    public int getNoDisturbEndMinute() { return getNotifyEndMinute(); }
    public String getPopularCities() { return getPopularCountryCache(); }
    public void setPopularCities(String json) { setPopularCountryCache(json); }
    /** Popular-city entries are kept per user. */
    public long getPopularCityKey() { return getCurrentUserId(); }
    /**
     * Needs both a positive id and a non-empty token. The token is in memory only, so after a
     * restart this is false until setToken runs again.
     */
    public boolean isLogin() { return getCurrentUserId() > 0 && !TextUtils.isEmpty(getToken()); }
    public boolean isLoggedIn() { return isLogin(); }
    public boolean isVisitor() { return !isLogin(); }
    public String getLoginToken() { return getToken(); }
    public void setLoginToken(String token) { setToken(token); }
    public void setGroupInfo(String json) { setUserGroupInfo(json); }
    public String getGroupInfoJson() { return getUserGroupInfo(); }
    /** The stealth user that speaks for the current user. */
    public void setCurrentUserId(long userId) { saveNewUserId(userId); }
    /**
     * Forwards to setNickName, so the value becomes the user's nickname in memory and store.
     */
    public void setCurrentHometown(String nickName) { setNickName(nickName); }
    public void saveGoldCoin(long gold) { setGoldCoin(gold); }
    /**
     * A null gold value is stored as 0.
     */
    public void setCurrentGold(Long gold) { setGoldCoin(gold == null ? 0L : gold); }
    public boolean isFirstStealth() { return isStealthFirst(); }
    public void setFirstStealth(boolean first) { setStealthFirst(first); }
    public List<DownloadResource> getEmoticonList() { return getEmoticonListInfo(); }
    public void setSharingPlatform(String platform) { setToPlatform(platform); }
    public void setAnimationsMaxDtime(long time) { setAnimMaxDownloadTime(time); }
    public boolean isFileLogEnabled() { return isNeedLogToFile(); }
    public boolean isInPkZone(String key) { return hasPkZoneTip(key); }

    public void addMyLevelFlagUserId(String userId) {
        // Appends with a comma and no duplicate check; for example "1,2" with 3 gives "1,2,3", and
        // adding 2 again gives "1,2,3,2".
        String ids = getMyLevelFlagUserIdList();
        setMyLevelFlagUserIdList(TextUtils.isEmpty(ids) ? userId : ids + "," + userId);
    }

    /** Whether the current user follows userId. */
    public boolean isFollowing(long userId) {
        return containsId(userId);
    }

    /** Adds a followed user (once). */
    public void addFollowId(long userId) {
        // The containsId test keeps the same id from being added twice through this method.
        if (!containsId(userId)) {
            userDetail.addFollowId(userId);
        }
    }

    /** The user no longer follows userId. */
    public void cancelFollowId(long userId) {
        userDetail.cancelFollowId(userId);
    }

    public boolean isFollowing(Long userId) {
        // A null id gives false instead of failing on unboxing.
        return userId != null && isFollowing(userId.longValue());
    }

    // Coins and money of the user.
    public long getMoney() { return mmkv.getLong("setting_money", 0L); }
    /**
     * Writes the store first, then the bean. getMoney reads only the store, so the two agree only
     * when the balance is set through this method.
     */
    public void setMoney(long money) { putSetting("setting_money", money); userDetail.setMoney(money); }
    public void setCurrentMoney(long money) { setMoney(money); }
    /**
     * A null amount is stored as 0.
     */
    public void setCurrentMoney(Long money) { setMoney(money == null ? 0L : money); }
    public void setLeftMoney(long money) { setMoney(money); }
    public void setLastPayValue(long value) { putSetting("setting_lastPay", value); }

    // Values kept as they are given.
    public String getIpSource() { return mmkv.getString("setting_ipSource", null); }
    public void setIPSource(String source) { putSetting("setting_ipSource", source); }
    /**
     * Reads the "setting_limitLevel" key that setSavedFollowCount writes, defaulting to 0.
     */
    public int getSavedFollowCount() { return mmkv.getInt("setting_limitLevel", 0); }
    public void setSavedFollowCount(int count) { putSetting("setting_limitLevel", count); }
    public String getChannelId() { return mmkv.getString("setting_channelId", ""); }
    public String getClickedGameRecord() { return mmkv.getString("setting_clickedGameRecord", null); }
    /** The room the user broadcasts in: its mode and its actor. */
    public void saveRoomInfo(int roomMode, long actorId) {
        // Both values are written in one chained editor call and applied together.
        mmkv.edit().putInt("setting_roomMode", roomMode).putLong("setting_roomActorId", actorId).apply();
    }
    /**
     * Reads "setting_roomState", the key setRoomState writes; 0 when unset.
     */
    public int getCurrentRoomType() { return mmkv.getInt("setting_roomState", 0); }
    public void setRoomState(int state) { putSetting("setting_roomState", state); }
    public boolean isInLiveRoom() { return KKCommonApplication.getInstance().isInRoomMode(); }
    public int getLiveRoomType() { return getCurrentRoomType(); }
    public int getLoginStatus() { return isLogin() ? 1 : 0; }
    public int getOnlineState() { return isLogin() ? 1 : 0; }
    public String getRoomFrom() { return mmkv.getString("setting_roomFrom", null); }
    /**
     * The default is the current nickname, worked out on each call, so an unset room name follows
     * later nickname changes.
     */
    public String getRoomName() { return mmkv.getString("setting_roomName", getName()); }
    public String getTaskFirstRoomJson() { return mmkv.getString("setting_taskFirstRoom", null); }
    public void setTaskFirstRoomJson(String json) { putSetting("setting_taskFirstRoom", json); }
    public String getThirdPartyToken() { return mmkv.getString("setting_thirdPartyToken", null); }
    public String getUidForPlatform61() { return getUid(); }
    /**
     * Builds, for example, "?userId=42&token=abc". A null token is concatenated as the text
     * "null".
     */
    public String getUrlParams() { return "?userId=" + getCurrentUserId() + "&token=" + getToken(); }
    public String getWhatsAppUid() { return mmkv.getString("setting_whatsAppUid", null); }
    public void setWhatsAppBound(boolean bound) { putSetting("setting_whatsAppBound", bound); }
    public String getUserPhone() { return getPhoneNum(); }
    public void setUserPhone(String value) { putSetting("setting_userPhone", value); }
    /**
     * Writes "phoneNum" directly, skipping the masked-number check that setPhoneNum applies.
     */
    public void setPhoneNumWithCode(String phone) { putSetting("phoneNum", phone); }
    public void setPngPreUrl(String url) { putSetting("setting_pngPreUrl", url); }
    public void setPngResUrl3(String url) { putSetting("setting_pngResUrl", url); }
    public void setAFieldText(String text) { putSetting("setting_aFieldText", text); }
    public void setBindReset(boolean reset) { putSetting("setting_bindReset", reset); }
    public void setDFlag(boolean flag) { putSetting("setting_dFlag", flag); }
    public boolean isRoomFlag() { return mmkv.getBoolean("setting_roomFlag", false); }
    public void setRoomFlag(boolean flag) { putSetting("setting_roomFlag", flag); }
    public boolean isNeverAddMusic() { return mmkv.getBoolean("setting_neverAddMusic", false); }
    public void setNeverAddMusic(boolean never) { putSetting("setting_neverAddMusic", never); }
    public boolean shouldShowPasterRedDot() { return mmkv.getBoolean("setting_pasterRedDot", true); }
    public void setShowPasterRedDot(boolean show) { putSetting("setting_pasterRedDot", show); }
    public boolean isHallNtfTipDisabled() { return mmkv.getBoolean("setting_hallNtfTipDisabled", false); }
    public boolean isHallNtfTipPaused() { return mmkv.getBoolean("setting_hallNtfTipPaused", false); }
    public boolean isLiveProtocolAgreed() { return mmkv.getBoolean("setting_liveProtocolAgreed", false); }
    public boolean isLongPollInterval() { return mmkv.getBoolean("setting_longPoll", false); }
    public boolean isPopularCityDisabled() { return mmkv.getBoolean("setting_popularCityDisabled", false); }
    public boolean isShowingVoicePartyNotice() { return mmkv.getBoolean("setting_voicePartyNotice", true); }
    public boolean isSignCheckEnabled() { return mmkv.getBoolean("setting_signCheck", true); }
    public boolean isSenseMeEnabled() { return mmkv.getBoolean("setting_senseMe", false); }
    /**
     * True only when both stored switches are on: this key and "push_beauty".
     */
    public boolean isSenseMeBeautyEnabled() { return isSenseMeEnabled() && isPushBeauty(); }
    public boolean useSenseMeBeauty() { return isSenseMeBeautyEnabled(); }
    /** Native engine libraries: loaded when the process could load them. */
    public boolean isNativeLoaded() { return nativeLoaded; }
    public boolean isEngineLibraryLoaded() { return nativeLoaded; }
    /**
     * False until setNativeLoaded(true) is called; it is never read from the store.
     */
    private boolean nativeLoaded;
    public void setNativeLoaded(boolean loaded) { nativeLoaded = loaded; }
    /** Keeps the user's top-up coupons as the package states the charge screens read. */
    public void setCouponList(List<com.galmeto.kkcommon.pay.CouponEntry> coupons) {
        // Each coupon becomes a PackageState holding its packageId and status. A null list stores
        // an empty list, and the JSON replaces the whole "setting_chargePackages" value.
        List<PackageState> states = new ArrayList<>();
        if (coupons != null) {
            for (com.galmeto.kkcommon.pay.CouponEntry c : coupons) {
                PackageState st = new PackageState();
                st.packageId = c.packageId;
                st.state = c.status;
                states.add(st);
            }
        }
        mmkv.edit().putString("setting_chargePackages", GsonUtil.toJson(states)).apply();
    }
    public List<PackageState> getChargePackageStates() {
        // Parses whatever JSON setCouponList last stored under "setting_chargePackages".
        return GsonUtil.fromJsonType(mmkv.getString("setting_chargePackages", null),
                new TypeToken<List<PackageState>>() { }.getType());
    }
    public List<DataHolder> getEmoGifList() { return getDataHolderList(); }
    public List<DataHolder> getVipEmoList() { return getDataHolderList(); }
    public ArrayList<Photo> getPhotoList() { return getPhotoGiftList(); }
    public ArrayList<Photo> getUploadedPhotos() { return getPhotoGiftList(); }
    /** 1 when the user session is known to the server (signed in). */
    public int syncUserSession() { return isLogin() ? 1 : 0; }
    /** Makes sure the settings are loaded (they load when first used). */
    public void prepare() { DebugLog.info(TAG, "settings ready for " + getCurrentUserId()); }
    /** Forgets every setting. */
    public void clearAll() { mmkv.edit().clear().apply(); }
    /** The games the user has opened from a room's game list ("userId+gameId", comma separated). */
    public void setClickedGameRecord(String record) { mmkv.edit().putString("setting_clickedGameRecord", record).apply(); }

    /** The newest message of each IM assistant (a JSON list) that its screen last loaded. */
    public String getImAssistantMessages() { return mmkv.getString("setting_imAssistantMessages", null); }
    /**
     * Goes through putSetting, so a null JSON removes the key and getImAssistantMessages then
     * returns null.
     */
    public void setImAssistantMessages(String json) { putSetting("setting_imAssistantMessages", json); }
}
