package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 用户道具信息
 */
@Keep
public class PropInfo {
    /**
     * 道具ID
     */
    public int propId;

    /**
     * 道具名称
     */
    public String propName;

    /**
     * 道具价格
     */
    public String propPriceList;

    /**
     * 道具权益（前端自行解析）
     */
    public String propPrivilege;

    /**
     * 购买限制（如买某个道具才能购买）
     */
    public String buyCondition;
}
