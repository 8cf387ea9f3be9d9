package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 点赞信息
 */
@Keep
public class PraiseInfo {

    /**
     * 连续点赞数量
     */
    public long praiseCount;

    /**
     * 点赞开始时间
     */
    public long startTime;
}
