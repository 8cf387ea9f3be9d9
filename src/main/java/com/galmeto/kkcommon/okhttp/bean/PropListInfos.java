package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 道具列表
 */
@Keep
public class PropListInfos extends BaseResponse {
    /**
     * 道具列表
     */
    public List<PropInfo> propList;
}
