/*
 * Holds app-wide settings read from a JSON config: feature switches, share texts and URLs, avatar
 * and prof URLs, and payment and medal values. The constructor reads the cached config file in the
 * app cache directory and hands its text to parseConfig, or calls resetDefaults when no file
 * exists. parseConfig first resets the defaults, then reads each key through getBooleanOr,
 * getStringOr or getIntOr, so a missing key falls back to a default. As a side effect it sends the
 * gift catalog id list to GiftManager. Other classes read the result through the getters, and
 * ConfigManager keeps the shared instance.
 */
package com.galmeto.kkcommon.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.QuickEntryBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AppConfig {

    /**
     * Raw JSON text of the "quickentry" key; quickEntryList is its Gson-parsed form, and
     * resetDefaults sets them to "" and null when a config lacks the key.
     */
    public String quickEntry;
    public List<QuickEntryBean> quickEntryList;
    /**
     * Filled from the "log" array and compared with the current user id in isLogRoom.
     * resetDefaults does not touch it, so a later config without "log" keeps the earlier list.
     */
    private long[] logRoomIds;
    /**
     * These initial values last only if the constructor returns early for lack of a cache
     * directory. Otherwise resetDefaults or parseConfig overwrites them; for example,
     * cointaskValue starts at -1 but becomes 0 after any reset.
     */
    private int supportCointask = 1;
    private boolean supportShow;
    private boolean apmAgentOn = true;
    /**
     * Only resetDefaults writes this field, setting it to 0. No config key changes it.
     */
    private int cointaskValue = -1;
    private int chatCount = 5;
    private boolean rebateInfo;
    private ConfigBundle configBundle;
    private boolean indiaAreaGlobal = false;
    private int maxTaskCount = 7;
    private int postDynamicEntrance = -1;
    private int addComment = 1;
    public boolean treasureShow;
    private boolean themeWinter;
    public int appSkin;
    /**
     * Null until a config carries a non-empty "kk_unsupported_roomsource" array of integers.
     */
    public int[] unsupportedRoomSources;
    public String shareSubTitle;
    public String starRankingShareImgUrl;
    public String starRankingShareUrl;
    private String treasureShareDesc;
    private String treasureShareUrl;
    /**
     * Static, so it is shared by every AppConfig. It holds JSON array text, is rewritten on each
     * parse and is pushed to GiftManager.
     */
    private static String giftCatalogIds;
    private String paytmUpiDesc;
    private boolean earningOpen;
    private String paymentMsg;
    private String shareRoomTitle;
    private boolean multiFree;
    private boolean agoraApmUpload;
    public String roomChatShareTip;
    private boolean networkNodeTest;
    private boolean amazonS3;
    private boolean analyticsEnabled = true;
    private boolean statEnabled = true;
    private boolean logToFile;
    private boolean cityHidden;
    private boolean showPayGift;
    private String currencyCode;
    private PackageBundle packageBundle;
    private int shopSwitch;
    private int taskRefreshSwitch;
    /**
     * False before any parse. parseConfig defaults it to true when "push_enabled" is absent.
     */
    private boolean pushEnabled;
    private boolean luckyPaisaOpen;
    private int medalShowState;
    private int medalDefaultCount;
    private int medalExpireDays;
    private String seatMessage;
    public String avatar20Url, avatar30Url, avatar40Url, avatar50Url, avatar60Url;
    public String prof20Url, prof30Url, prof40Url, prof50Url, prof60Url;

    /**
     * With no cache directory the constructor returns before any reset, so fields set only by
     * resetDefaults, such as paymentMsg and shareRoomTitle, stay null.
     */
    public AppConfig() {
        if (AppUtils.getAppContext().getCacheDir() == null) {
            return;
        }
        if (AppUtils.getAppContext().getCacheDir().getPath() == null) {
            return;
        }
        String fileName = AppUtils.getAppContext().getCacheDir().getPath() + "/meshow_config.txt";
        File file = new File(fileName);
        String config;
        // With no cached file, only the defaults apply and nothing is sent to GiftManager, since
        // parseConfig never runs.
        if (file.exists()) {
            config = ConfigDownloadThread.readFileContent(file);
            parseConfig(config);
        } else {
            resetDefaults();
        }

    }


    /**
     * Baseline for every parse, because parseConfig calls it first; values from an earlier config
     * therefore do not linger in the fields covered here. Fields skipped here are either
     * reassigned by parseConfig or kept from before, as logRoomIds and unsupportedRoomSources are.
     */
    private void resetDefaults() {
        paymentMsg = AppUtils.getStringRes(R.string.kk_room_user_in_msg_payment);
        String meshowDesc = AppUtils.getStringRes(R.string.kk_share_room_weibo_meshow);
        String gameDesc = AppUtils.getStringRes(R.string.kk_share_room_weibo_game);
        String qqMeshowTitle = AppUtils.getStringRes(R.string.kk_share_room_qq_wechat_meshow);
        String circleMeshowTitle = AppUtils.getStringRes(R.string.kk_share_room_zone_circle_meshow);
        shareRoomTitle = AppUtils.getStringRes(R.string.kk_share_room_title);
        starRankingShareImgUrl = "http://img.live-app.example/activity/466/20180709112806_682.png";
        starRankingShareUrl = "http://www.live-app.example/weekly/weeklyStar2";
        cointaskValue = 0;
        chatCount = 5;
        maxTaskCount = 7;
        addComment = 1;
        postDynamicEntrance = -1;
        apmAgentOn = true;
        supportCointask = 1;
        rebateInfo = false;
        indiaAreaGlobal = false;
        treasureShow = false;
        treasureShareDesc = "";
        treasureShareUrl = "";
        quickEntry = "";
        quickEntryList = null;
        multiFree = false;
        this.agoraApmUpload = false;
        this.avatar20Url = "";
        this.avatar30Url = "";
        this.avatar40Url = "";
        this.avatar50Url = "";
        this.avatar60Url = "";
        this.prof20Url = "";
        this.prof30Url = "";
        this.prof40Url = "";
        this.prof50Url = "";
        this.prof60Url = "";
        this.roomChatShareTip = "";
        this.networkNodeTest = false;
        this.amazonS3 = false;
        this.analyticsEnabled = true;
        this.statEnabled = true;
        this.logToFile = false;
        this.cityHidden = false;
        setPaytmUpiDesc("");


    }

    public void setConfigBundle(ConfigBundle configBundle) {
        this.configBundle = configBundle;
    }

    public void setPaytmUpiDesc(String paytmUpiDesc) {
        this.paytmUpiDesc = paytmUpiDesc;
    }

    public int getChatCount() {
        return chatCount;
    }

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public int getPostDynamicEntrance() {
        return postDynamicEntrance;
    }

    public ConfigBundle getConfigBundle() {
        return this.configBundle;
    }

    public String getPaytmUpiDesc() {
        return this.paytmUpiDesc;
    }

    public String getPaymentMsg() {
        return paymentMsg;
    }

    public String getShareRoomTitle() {
        return shareRoomTitle;
    }

    public int getAppSkin() {
        return this.appSkin;
    }

    public int getSupportCointask() {
        return supportCointask;
    }

    public String getTreasureShareDesc() {
        return treasureShareDesc;
    }

    public String getTreasureShareUrl() {
        return treasureShareUrl;
    }

    public boolean isAgoraApmUpload() {
        return agoraApmUpload;
    }

    public boolean isAmazonS3() {
        return amazonS3;
    }

    public boolean isApmAgentOn() {
        return this.apmAgentOn;
    }

    public boolean isEarningOpen() {
        return this.earningOpen;
    }

    public boolean isIndiaAreaGlobal() {
        return indiaAreaGlobal;
    }

    public boolean isMultiFree() {
        return multiFree;
    }

    public boolean isRebateInfo() {
        return this.rebateInfo;
    }

    public boolean isTreasureShow() {
        return this.treasureShow;
    }

    public boolean isSupportShow() {
        return supportShow;
    }

    public boolean isThemeWinter() {
        return themeWinter;
    }

    public boolean isNetworkNodeTest() {
        return this.networkNodeTest;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public boolean isStatEnabled() {
        return statEnabled;
    }

    public boolean isLogToFile() {
        return logToFile;
    }

    /** Whether the pay result screen offers the gift of the top-up. */
    public boolean isShowPayGift() {
        return showPayGift;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** The top-up packages (null until a config names them). */
    public PackageBundle getPackageBundle() {
        return packageBundle;
    }

    public int getShopSwitch() {
        return shopSwitch;
    }

    public int getTaskRefreshSwitch() {
        return taskRefreshSwitch;
    }

    /** Whether users may start a broadcast from search. */
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * Reads the same field as isPushEnabled.
     */
    public boolean canOpenPushRoom() {
        return pushEnabled;
    }

    public boolean isLuckyPaisaOpen() {
        return luckyPaisaOpen;
    }

    /**
     * Reads the same field as isLuckyPaisaOpen.
     */
    public boolean isLuckyPaisaEnabled() {
        return luckyPaisaOpen;
    }

    /**
     * This getter and the next two return the medal values from "medal_show_state",
     * "medal_default_count" and "medal_expire_days", each 0 when the key is missing.
     */
    public int getShowState() {
        return medalShowState;
    }

    public int getDefaultCount() {
        return medalDefaultCount;
    }

    public int getExpireDays() {
        return medalExpireDays;
    }

    /** The seat message a host sends after resetting the seats. */
    public String getSeatMessage() {
        return seatMessage;
    }

    public boolean isCityHidden() {
        return cityHidden;
    }

    /**
     * True only when a positive current user id equals an entry of logRoomIds. For example, with
     * log [123, 456], user 456 gives true; user 0 gives false without scanning the array.
     */
    public boolean isLogRoom() {
        if (this.logRoomIds != null && this.logRoomIds.length != 0 && CommonSetting.getInstance().getUserId() > 0) {
            for (int id = 0; id < this.logRoomIds.length; ++id) {
                if (CommonSetting.getInstance().getUserId() == this.logRoomIds[id]) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Public, so it can be called again with fresh text. Each call starts from resetDefaults, so a
     * key dropped from the new text falls back to its default rather than its old value.
     */
    public void parseConfig(String configString) {
        try {
            // Drops a leading U+FEFF byte-order mark so the JSON parser sees the opening brace
            // first.
            if (configString != null && configString.startsWith("\uFEFF")) {
                configString = configString.substring(1);
            }

            // Resetting before parsing means that if parsing throws a JSONException, the fields
            // end at their defaults rather than at an earlier config's values.
            this.resetDefaults();
            JSONObject configJson = NBSJSONObjectInstrumentation.init(configString);
            if (configJson.has("quickentry")) {
                this.quickEntry = configJson.optString("quickentry");
                // The Gson result is cast unchecked; the TypeToken fixes the element type at
                // QuickEntryBean.
                this.quickEntryList = (List<QuickEntryBean>) GsonUtil.fromJsonType(this.quickEntry,
                        new TypeToken<List<QuickEntryBean>>() { }.getType());
            }

            this.addComment = this.getIntOr(configJson, "kk_addcomment", 1);
            this.postDynamicEntrance = getIntOr(configJson, "kk_show_postdynamic_entrance", -1);
            this.apmAgentOn = this.getBooleanOr(configJson, "kk_apm_agent_on", true);
            // Defaults to true here, while the field starts false, so supportShow is false only
            // before any parse or when the config says so.
            this.setSupportShow(this.getBooleanOr(configJson, "kk_support_show", true));
            this.supportCointask = this.getIntOr(configJson, "kk_support_cointask", 1);
            this.rebateInfo = this.getBooleanOr(configJson, "kk_rebate_info", false);
            this.shareSubTitle = this.getStringOr(configJson, "kk_share_sub_title", "");
            this.starRankingShareImgUrl = this.getStringOr(configJson, "kk_star_ranking_share_img_url",
                    "http://img.live-app.example/activity/466/20180709112806_682.png");
            this.starRankingShareUrl = this.getStringOr(configJson, "kk_star_ranking_share_url",
                    "http://www.live-app.example/weekly/weeklyStar2");
            this.getStringOr(configJson, "show_room_share_desc", "");
            this.getStringOr(configJson, "dynamic_share_desc", "");
            this.getStringOr(configJson, "event_share_desc", "");
            this.treasureShareDesc = this.getStringOr(configJson, "treasure_share_desc", "");
            this.getStringOr(configJson, "show_room_share_url", "");
            this.getStringOr(configJson, "dynamic_share_url", "");
            this.getStringOr(configJson, "event_share_url", "");
            this.treasureShareUrl = this.getStringOr(configJson, "treasure_share_url", "");
            this.themeWinter = this.getBooleanOr(configJson, "is_theme_winter", false);
            this.getBooleanOr(configJson, "show_home_page_treasure_guide", false);
            this.earningOpen = this.getBooleanOr(configJson, "is_earning_open", false);
            this.multiFree = this.getBooleanOr(configJson, "is_multi_free", false);
            this.agoraApmUpload = this.getBooleanOr(configJson, "agora_engine_apm_upload", false);
            this.roomChatShareTip = this.getStringOr(configJson, "room_chat_share_tip", "");
            this.appSkin = this.getIntOr(configJson, "app_skin", 0);
            this.amazonS3 = this.getBooleanOr(configJson, "amazon_s3", false);
            this.analyticsEnabled = this.getBooleanOr(configJson, "analytics_enabled", true);
            this.statEnabled = this.getBooleanOr(configJson, "stat_enabled", true);
            this.logToFile = this.getBooleanOr(configJson, "log_to_file", false);
            this.cityHidden = this.getBooleanOr(configJson, "city_hidden", false);
            int i;
            // getString returns the array's JSON text, so this is a non-empty check. Elements are
            // read with getInt, and a value that is not an array of integers is logged and skipped
            // so the rest of the config still parses. If the key is absent, empty or invalid, the
            // previous array stays.
            try {
                if (!TextUtils.isEmpty(this.getStringOr(configJson, "kk_unsupported_roomsource", ""))) {
                    JSONArray unsupportedRoomSourcesArray = configJson.getJSONArray("kk_unsupported_roomsource");
                    int[] sources = new int[unsupportedRoomSourcesArray.length()];

                    for (i = 0; i < unsupportedRoomSourcesArray.length(); ++i) {
                        int unsupportedSource = unsupportedRoomSourcesArray.getInt(i);
                        sources[i] = unsupportedSource;
                    }
                    this.unsupportedRoomSources = sources;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Unlike the block above, logRoomIds is replaced before its loop, so an element
                // that fails getLong leaves that slot and later ones at 0; for example, [5,"x",7]
                // gives [5,0,0]. This block catches any Exception, not only JSONException.
                if (!TextUtils.isEmpty(this.getStringOr(configJson, "log", ""))) {
                    JSONArray array = configJson.getJSONArray("log");
                    this.logRoomIds = new long[array.length()];

                    for (i = 0; i < array.length(); ++i) {
                        long roomId = array.getLong(i);
                        this.logRoomIds[i] = roomId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only when ServerUrls.flag is false does the config choose the list, with a built-in
            // fallback. Otherwise a fixed list is used, picked by StatisticsSwitch.isTest.
            if (!ServerUrls.flag) {
                giftCatalogIds = this.getStringOr(configJson, "kk_gift_cata_id_list", "[-1,0,11,6,9,10,12,13]");
            } else if (StatisticsSwitch.isTest) {
                giftCatalogIds = "[-1,0,160,6,320,10,280,242]";
            } else {
                giftCatalogIds = "[-1,0,82,6,105,10,81,80]";
            }

            // Called on every successful pass through here, so GiftManager always gets the list
            // chosen above, even when it is a fixed one.
            GiftManager.getInstance().setCatalogIds(giftCatalogIds);
            this.setIndiaAreaGlobal(this.getBooleanOr(configJson, "india_area_global", false));
            this.setTreasureShow(this.getBooleanOr(configJson, "kk_treasure_show", false));
            this.avatar20Url = this.getStringOr(configJson, "avatar_20", "");
            this.avatar30Url = this.getStringOr(configJson, "avatar_30", "");
            this.avatar40Url = this.getStringOr(configJson, "avatar_40", "");
            this.avatar50Url = this.getStringOr(configJson, "avatar_50", "");
            this.avatar60Url = this.getStringOr(configJson, "avatar_60", "");
            this.prof20Url = this.getStringOr(configJson, "prof_20", "");
            this.prof30Url = this.getStringOr(configJson, "prof_30", "");
            this.prof40Url = this.getStringOr(configJson, "prof_40", "");
            this.prof50Url = this.getStringOr(configJson, "prof_50", "");
            this.prof60Url = this.getStringOr(configJson, "prof_60", "");
            this.networkNodeTest = this.getBooleanOr(configJson, "network_node_test", false);
            this.setPaytmUpiDesc(this.getStringOr(configJson, "paytm_upi_desc", ""));
            this.getStringOr(configJson, "checkout_pk", "");
            this.showPayGift = this.getBooleanOr(configJson, "show_pay_gift", false);
            this.currencyCode = this.getStringOr(configJson, "currency_code", "");
            // optJSONArray yields null when "charge_packages" is absent or is not an array, and
            // that null goes to PackageBundle.parse.
            this.packageBundle = PackageBundle.parse(configJson.optJSONArray("charge_packages"));
            this.shopSwitch = this.getIntOr(configJson, "shop_switch", 0);
            this.taskRefreshSwitch = this.getIntOr(configJson, "task_refresh_switch", 0);
            // Defaults to true when the key is absent, unlike most flags here.
            this.pushEnabled = this.getBooleanOr(configJson, "push_enabled", true);
            this.luckyPaisaOpen = this.getBooleanOr(configJson, "lucky_paisa_open", false);
            this.medalShowState = this.getIntOr(configJson, "medal_show_state", 0);
            this.medalDefaultCount = this.getIntOr(configJson, "medal_default_count", 0);
            this.medalExpireDays = this.getIntOr(configJson, "medal_expire_days", 0);
            this.seatMessage = this.getStringOr(configJson, "seat_message", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always 0 once resetDefaults has run, since no config key sets it.
     */
    public int getCointaskValue() {
        return this.cointaskValue;
    }

    public void setSupportShow(boolean supportShow) {
        this.supportShow = supportShow;
    }

    public void setTreasureShow(boolean treasureShow) {
        this.treasureShow = treasureShow;
    }

    /**
     * Returns defaultValue when the key is absent or getBoolean throws. org.json accepts a boolean
     * or the strings "true" and "false".
     */
    private boolean getBooleanOr(JSONObject json, String key, boolean defaultValue) {
        if (json.has(key)) {
            try {
                defaultValue = json.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    /**
     * result stays null only when the key is absent or getString throws, and then the default is
     * used. A present empty string returns "" and does not fall back.
     */
    private String getStringOr(JSONObject json, String key, String defaultValue) {
        String result = null;
        if (json.has(key)) {
            try {
                result = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (result == null) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * An absent key gives defaultValue. A present key that getInt cannot read leaves result at 0,
     * not at the default; for example, "kk_addcomment":"x" gives 0, while a missing key gives 1. A
     * double such as 2.7 is truncated to 2.
     */
    private int getIntOr(JSONObject json, String key, int defaultValue) {
        int result = 0;
        if (json.has(key)) {
            try {
                result = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    public int getAddComment() {
        return this.addComment;
    }

    public void setIndiaAreaGlobal(boolean indiaAreaGlobal) {
        this.indiaAreaGlobal = indiaAreaGlobal;
    }
}
