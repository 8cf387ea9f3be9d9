/*
 * Holds static switches for the statistics service: environment, preview flag, pause flag and
 * fixed app id. It also chooses which pair of upload addresses the statistics manager uses. init
 * sets the switches and resets request codes. updateStatisticsUrls reads ServerUrls.flag and
 * isDebug at call time, so it must run again after either one changes.
 */
package com.galmeto.kkcommon.config;

import com.galmeto.kkcommon.sns.RequestCodes;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.statistics.StatisticsManager;

/**
 * 统计服务地址切换
 * 
 */
public class StatisticsSwitch
{

    public static boolean isPreview = false;
    public static boolean statisticsPaused = false;

    public static String appId;
    public static int environment = 1;
    public static int[] pollIntervals = new int[]{10,14,19,24};
    /**
     * 7 * 24 * 60 = 10080 minutes, one week.
     */
    public static int uploadIntervalMinutes = 7 * 24 * 60;
    public static boolean isTest = false;
    public static boolean isDebug = false;

    // flag true preview，false 正式服
    public static void init(int environment, Boolean flag)
    {
        StatisticsSwitch.environment = environment;
        statisticsPaused = false;
        StatisticsSwitch.appId = "meshow.chatroom";
        isPreview = flag;
        if (flag)
        {
        }
        RequestCodes.resetCodes();
    }

    public static void setStatisticsPaused(Boolean flag)
    {
        statisticsPaused = flag;
    }

    public static void updateStatisticsUrls()
    {
        // With both flags false, the backup addresses are used and server debug is off; if either
        // flag is true, the primary addresses are used with debug on.
        if (!ServerUrls.flag && !isDebug)
        {
            StatisticsManager.getInstance().setServerDebug(false);
            // Each address passes through ServerUrls.local, so setting the kk.server system
            // property sends both requests to that host while keeping their paths.
            StatisticsManager.getInstance().setUrls(ServerUrls.local(ServerUrl.KK_STATISTICS_IS_UPLOAD_URL.backupUrl), ServerUrls.local(ServerUrl.KK_STATISTICS_UPLOAD_DATA_URL.backupUrl));
            return;
        }

        StatisticsManager.getInstance().setServerDebug(true);
        StatisticsManager.getInstance().setUrls(ServerUrls.local(ServerUrl.KK_STATISTICS_IS_UPLOAD_URL.url), ServerUrls.local(ServerUrl.KK_STATISTICS_UPLOAD_DATA_URL.url));
    }
}
