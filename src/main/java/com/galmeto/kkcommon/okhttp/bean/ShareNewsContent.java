/*
 * A share text template together with the list of fields used to fill it.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShareNewsContent {

    /**
     * 分享文案拼接参数
     */
    public List<String> contentFields;

    /**
     * 分享文案
     */
    public String content;
}
