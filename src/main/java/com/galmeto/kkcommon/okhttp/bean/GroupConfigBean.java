/*
 * Group creation config: the level at which creation becomes free and the cost otherwise.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class GroupConfigBean extends BaseResponse {
    /**
     * 当userLevel＞=此值并且创建家族时，免费
     */
    public int createGroupFreeMinLevel;
    /**
     * 创建家族所消耗的金币
     */
    public long createGroupCost;
}
