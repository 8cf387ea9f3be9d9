package com.galmeto.bangim.cache;

import android.text.TextUtils;

import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.config.StatisticsSwitch;

public enum ServerEndpoint {

    HTTP_SERVER("http://203.0.113.10:9091/meShow/entrance?parameter=", "https://api.live.example/meShow/entrance?parameter=",
            "http://elb.api.example:9099/meShow/entrance?parameter=",
            "http://203.0.113.20:9090/meShow/entrance?parameter="),
    /**
     * sdkAppId
     */
    IM_SERVER("YOUR_TEST_SDK_APP_ID", "YOUR_SDK_APP_ID", "YOUR_SDK_APP_ID", "YOUR_TEST_SDK_APP_ID");


    public String primaryAddress;

    public String secondaryAddress;

    public String tertiaryAddress;

    public String fallbackAddress;

    private ServerEndpoint(String primaryAddress, String secondaryAddress, String tertiaryAddress, String fallbackAddress) {
        this.primaryAddress = primaryAddress;
        this.secondaryAddress = secondaryAddress;
        this.tertiaryAddress = tertiaryAddress;
        this.fallbackAddress = fallbackAddress;
    }

    /**
     * 获得服务器地址
     *
     * @return 服务器地址
     */
    public String getAddress() { return ServerUrls.local(pickAddress()); }

    private String pickAddress() {
        // With ServerUrls.flag set, the fallback is used in test builds when it is non-empty,
        // otherwise the primary. With the flag unset, the tertiary is used in debug builds when it
        // is non-empty, otherwise the secondary.
        if (ServerUrls.flag) {
            if (StatisticsSwitch.isTest && !TextUtils.isEmpty(fallbackAddress)) {
                return fallbackAddress;
            } else {
                return primaryAddress;
            }
        } else {
            if (StatisticsSwitch.isDebug && !TextUtils.isEmpty(tertiaryAddress)) {
                return tertiaryAddress;
            } else {
                return secondaryAddress;
            }
        }
    }


}
