/*
 * Process-wide holder for a list of RecordKey items, plus the rule that decides how many to
 * display. createInstance must run before getInstance returns anything but null. release
 * unregisters from CallbackRegistry, drops the list and clears the singleton. Config values read
 * at construction and a persisted timestamp, which onResult keeps current, feed getDisplayCount.
 */
package com.galmeto.meshow.main.home;

import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.struct.RecordKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例缓存：保存列表数据并计算展示数量
 */
public class MedalWallCache implements ResultCallback2 {
    static MedalWallCache instance;
    private final String registrationId;
    private final int defaultCount;
    private List<RecordKey> items;
    /**
     * -1 means no selection; getDisplayCount also falls through when the value is 0.
     */
    private int selectedIndex = -1;
    // 持久化的时间戳，0 表示未记录
    private long lastShownTime;

    private final int expireDays;

    public static MedalWallCache getInstance() {
        return instance;
    }

    public static void createInstance() {
        instance = InstanceHolder.create();
    }

    static class InstanceHolder {
        static MedalWallCache create() {
            return new MedalWallCache();
        }
    }

    public void clearItems() {
        items.clear();
    }

    public void release() {
        CallbackRegistry.getInstance().unregister(registrationId);
        items.clear();
        items = null;
        instance = null;
    }

    /**
     * Checked in order: a selected index above 0 wins, then a non-zero configured default.
     * Otherwise it returns 16 in follow-only mode, with no stored timestamp, or while the
     * timestamp is younger than expireDays, and -1 beyond that. Example with expireDays 7: a
     * timestamp 8 days old gives -1. The 24L keeps the product in long arithmetic.
     */
    public int getDisplayCount() {
        if (selectedIndex > 0) {
            return selectedIndex;
        }
        if (defaultCount != 0) {
            return defaultCount;
        }
        if (AppSettings.getInstance().isFollowOnly()) {
            return 16;
        }
        if (lastShownTime == 0) {
            return 16;
        }
        if (System.currentTimeMillis() - lastShownTime < expireDays * 24L * 60 * 60 * 1000) {
            return 16;
        }
        return -1;
    }

    public List<RecordKey> getItems() {
        return items;
    }

    public void resetSelection() {
        selectedIndex = -1;
    }

    private MedalWallCache() {
        registrationId = CallbackRegistry.getInstance().register(this);
        ConfigManager.getInstance().getConfig().getShowState();
        defaultCount = ConfigManager.getInstance().getConfig().getDefaultCount();
        expireDays = ConfigManager.getInstance().getConfig().getExpireDays();
        // Loaded from AppSettings, so the timestamp survives process restarts.
        lastShownTime = AppSettings.getInstance().getLoginWithoutLogout();
        items = new ArrayList<>();
    }

    @Override
    public void onResult(JsonParser parser) throws Exception {
        if (!(parser instanceof ParseResultHolder)) {
            return;
        }
        int type = parser.getType();
        // Types -65501 and -65495 record the current time only when none is stored, keeping the
        // earliest value; -65516 resets it to 0. Both paths write through to AppSettings.
        if (type == -65501 || type == -65495) {
            if (lastShownTime == 0) {
                lastShownTime = System.currentTimeMillis();
                AppSettings.getInstance().setLoginWithoutLogout(lastShownTime);
            }
        } else if (type == -65516) {
            lastShownTime = 0;
            AppSettings.getInstance().setLoginWithoutLogout(lastShownTime);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Null or empty input is ignored, so the current items are kept.
     */
    public void setItems(List<RecordKey> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        items.clear();
        items.addAll(list);
    }
}
