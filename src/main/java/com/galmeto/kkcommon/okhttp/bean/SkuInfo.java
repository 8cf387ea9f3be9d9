/*
 * Describes one purchasable product: its id, integer price, inapp or subs type, and an int flag.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class SkuInfo {

    /**
     * 商品id
     */
    public String productId;

    /**
     * 商品价格
     */
    public int productPrice;

    /**
     * 商品类型，inapp:消耗型内购，subs:订阅型内购
     */
    public String productType;

    /**
     * 商品标记，1：好评25%取消购买
     */
    public int productFlag;
}
