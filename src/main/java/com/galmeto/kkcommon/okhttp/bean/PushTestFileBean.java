/*
 * Holds a versioned config response whose value is a list of file URLs, each paired with an MD5
 * string.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PushTestFileBean extends BaseResponse {
    public long version;
    public String key;
    public String describe;
    public List<ValueBean> value;

    @Keep
    public static class ValueBean {
        public String url;
        public String md5sum;
    }
}
