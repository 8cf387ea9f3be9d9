package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 商品列表
 */
@Keep
public class SkuListInfo extends BaseResponse {
    /**
     * 商品列表
     */
    public List<SkuInfo> productList;
}
