/*
 * Config response listing, for each cry gift, whether a clear option shows, which gift clears it,
 * what it costs and a drop effect URL.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 清除pk惩罚与哭珠结果请求
 */
@Keep
public class ClearPkPunishCryConfig extends BaseResponse {
    public List<ValueBean> value;

    /**
     * Each entry ties one cryGiftId to one clearGiftId.
     */
    @Keep
    public static class ValueBean {

        /**
         * 哭珠礼物ID
         */
        public int cryGiftId;
        /**
         * 清除flag，0：不显示，1：显示
         */
        public int clearFlag;
        /**
         * 清除礼物ID
         */
        public int clearGiftId;
        /**
         * 清除竖礼物花费，单位kkb
         */
        public long clearCost;
        /**
         * 掉落礼物特效URL
         */
        public String effectUrl;
    }
}
