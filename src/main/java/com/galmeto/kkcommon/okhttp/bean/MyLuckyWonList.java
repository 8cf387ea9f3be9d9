/*
 * Wraps the list of MyLuckyWonInfo groups returned in a response.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MyLuckyWonList extends BaseResponse {
    public List<MyLuckyWonInfo> winInfoList;
}
