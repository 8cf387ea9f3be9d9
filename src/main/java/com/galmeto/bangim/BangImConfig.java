package com.galmeto.bangim;

import com.galmeto.kkcommon.config.StatisticsSwitch;

/**
 * logLevel is 3 when StatisticsSwitch.isPreview is set, otherwise 0, and it is fixed when the
 * class loads.
 */
public class BangImConfig {

    public static boolean logEnabled = true;

    /**
     * 日志输出等级
     */
    public static int logLevel = StatisticsSwitch.isPreview ? 3 : 0;

    public static boolean debugEnabled = false;

    // 占位值，需替换为实际的 sdk 参数
    public static int appId = 0;
    public static int sdkAppId = 0;

}
