/*
 * Adds page-stack bookkeeping to the default listener, and this bookkeeping runs only while
 * StatisticsSwitch.statisticsPaused is true. In that mode the activity's full class name is pushed
 * on create, removed on back press and finish, and checked on resume. On resume, if the page is
 * not on top and the application is not in room mode, an intent built from StatisticsSwitch.appId
 * is started and the default resume reporting is skipped. In every other case the default onResume
 * runs.
 */
package com.galmeto.kkcommon.activity.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.DebugLog;

public class TopActivityListener extends DefaultActivityListener {
    public TopActivityListener(Activity activity) {
        super(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (StatisticsSwitch.statisticsPaused) {
            // The page is pushed before super.onCreate registers the activity, and the key is the
            // full class name.
            KKCommonApplication.getInstance().pushPage(activity.getClass().getName());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (StatisticsSwitch.statisticsPaused) {
            KKCommonApplication.getInstance().removePage(activity.getClass().getName());
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        if (StatisticsSwitch.statisticsPaused) {
            DebugLog.info("hsw", "215 fromwhere resume" + activity.getClass().getSimpleName() + " is this on top " + KKCommonApplication.getInstance().isTopPage(activity.getClass().getName()));
            // A redirect needs both conditions to hold, so a page that is not on top while room
            // mode is on still gets the default resume. new Intent(String) uses appId as the
            // intent action.
            if (!KKCommonApplication.getInstance().isTopPage(activity.getClass().getName()) && !KKCommonApplication.getInstance().isInRoomMode()) {
                activity.startActivity(new Intent(StatisticsSwitch.appId));
            } else {
                super.onResume();
            }
        } else {
            super.onResume();
        }
    }

    @Override
    public void onFinish() {
        if (StatisticsSwitch.statisticsPaused) {
            // Removal here uses getName, as onCreate and onBackPressed do.
            KKCommonApplication.getInstance().removePage(activity.getClass().getName());
        }
        super.onFinish();
    }
}
