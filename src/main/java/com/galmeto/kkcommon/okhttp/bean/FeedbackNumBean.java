/*
 * Response whose value list carries phone numbers, one per ValueBean entry.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FeedbackNumBean extends BaseResponse {
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public String phoneNum;
    }
}
