/*
 * Response whose value list holds gift guide entries, each a gift id with a gift count.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GiftGuideBean extends BaseResponse {
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        /**
         * 礼物ID
         */
        public int giftId;
        /**
         * 礼物个数
         */
        public int giftCount;
    }
}
