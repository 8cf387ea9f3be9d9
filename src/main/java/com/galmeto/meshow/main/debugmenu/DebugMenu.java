/*
 * Hidden developer commands looked up by name. A singleton, built on first use, holds a list of
 * actions, and runAction runs the first one whose key matches while ignoring case. Four of the
 * five actions flip a global StatisticsSwitch or CommonSetting flag and show a toast with the new
 * value.
 */
package com.galmeto.meshow.main.debugmenu;

import android.Manifest;
import android.app.Activity;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class DebugMenu {
    static DebugMenu instance;
    List<DebugAction> actions = new ArrayList<>();

    /**
     * Builds the menu on the first call, and later calls return the same instance.
     */
    public static DebugMenu getInstance() {
        if (instance == null) {
            createActions();
        }
        return instance;
    }

    private static void createActions() {
        // The instance is assigned before any actions are added, because addAction is called on
        // it.
        instance = new DebugMenu();
        instance.addAction(new DebugAction("kk-beta", new Runnable() {
            @Override
            public void run() {
                // Toggles the in-memory flag and then passes the new value to CommonSetting.
                StatisticsSwitch.isTest = !StatisticsSwitch.isTest;
                CommonSetting.getInstance().setBetaStatus(StatisticsSwitch.isTest);
                AppUtils.showShortToastCompat(KKCommonApplication.getInstance(), "Beta Mode = " + StatisticsSwitch.isTest);
            }
        }));

        instance.addAction(new DebugAction("kk-sandbox", new Runnable() {
            @Override
            public void run() {
                StatisticsSwitch.isDebug = !StatisticsSwitch.isDebug;
                CommonSetting.getInstance().setSandboxStatus(StatisticsSwitch.isDebug);
                AppUtils.showShortToastCompat(KKCommonApplication.getInstance(), "SandBox Mode = " + StatisticsSwitch.isDebug);
            }
        }));

        instance.addAction(new DebugAction("kk-showlog", new Runnable() {
            @Override
            public void run() {
                // Unlike the two toggles above, this one only changes the in-memory flag and does
                // not write it to CommonSetting.
                StatisticsSwitch.isPreview = !StatisticsSwitch.isPreview;
                AppUtils.showShortToastCompat(KKCommonApplication.getInstance(), "Show log = " + StatisticsSwitch.isPreview);
            }
        }));

        instance.addAction(new DebugAction("kk-statistic", () -> {
            // Needs a foreground activity; with none, the command does nothing but runAction still
            // reports it as handled.
            Activity activity = KKCommonApplication.getInstance().getTopActivity();
            if (activity != null) {
                PermissionRequest request = PermissionRequest.with(activity);
                request.setOptions(true, false);
                // Configures a request for the overlay permission; when it is granted, real-time
                // statistics upload is turned on, and when it is denied nothing changes.
                request.addPermission(Manifest.permission.SYSTEM_ALERT_WINDOW);
                request.setCallback(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean isAllGranted) {
                        StatisticsManager.getInstance().setRealtimeUpload(true);
                    }

                    @Override
                    public void onDenied(List<String> denied) {
                    }
                });

            }
        }));

        instance.addAction(new DebugAction("kk-beauty", () -> {
            // Reads and inverts the stored beauty setting, then reads it again for the toast.
            CommonSetting.getInstance().setPushBeauty(!CommonSetting.getInstance().isPushBeauty());
            AppUtils.showShortToastCompat(KKCommonApplication.getInstance(), "Beauty engine = " + CommonSetting.getInstance().isPushBeauty());
        }));
    }

    private DebugMenu addAction(DebugAction action) {
        actions.add(action);
        return this;
    }

    /**
     * Returns true when a key matched, even if the action had no effect, and returns false for a
     * null or unknown key.
     */
    public boolean runAction(String key) {
        for (int i = 0; i < actions.size(); i++) {
            DebugAction action = actions.get(i);
            if (action.key.equalsIgnoreCase(key)) {
                action.action.run();
                return true;
            }
        }
        return false;
    }
}
