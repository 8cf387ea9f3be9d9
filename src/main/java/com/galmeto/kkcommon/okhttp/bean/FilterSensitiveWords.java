/*
 * Response returning the text after sensitive-word filtering.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class FilterSensitiveWords extends BaseResponse {
    /**
     * 用于填写记录审核日志到后台系统（如没填内容，则为空字符串）
     */
    public String textAfterFilter;
}
