/*
 * Response bean wrapping a list of SkuInfo entries for subscribed items.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SubscribedSkuListInfo extends BaseResponse {
    public List<SkuInfo> list;
}
