/*
 * Holds a versioned config response whose value is a list of banners, each a picture with a target
 * URL.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RecordBreakbanner extends BaseResponse {

    public long version;
    public String key;
    public String describe;
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public String picture;
        public String skipUrl;
    }
}
