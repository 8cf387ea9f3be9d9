/*
 * Holds a versioned config response whose value entries each carry one host address string.
 * KEY_SK_LIVE_HOST holds the config key string, and KEY_HTTPS and KEY_HTTP hold the secure and
 * plain forms of a fixed host.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

//SKLiveHost 网址
@Keep
public class SkHostBean extends BaseResponse {

    public static final String KEY_SK_LIVE_HOST = "SKLiveHost";

    public long version;
    public String key;
    public String describe;
    public List<ValueBean> value;

    public static final String KEY_HTTPS = "https://www.streamhost.example";
    public static final String KEY_HTTP = "http://www.streamhost.example";


    @Keep
    public static class ValueBean {
        public String SKLiveHost;

    }
}
