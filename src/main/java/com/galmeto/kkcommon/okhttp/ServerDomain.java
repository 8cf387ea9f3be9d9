/*
 * Describes each backend as four base URLs and picks one per environment. getUrl chooses by
 * ServerUrls.flag and the StatisticsSwitch test and debug switches, then passes the choice through
 * ServerUrls.local. getServerMap exposes only DOMAIN_API and DOMAIN_SOCKET by name, and these are
 * the only names the urlName header lookup in BaseUrlInterceptor can resolve.
 */
package com.galmeto.kkcommon.okhttp;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.config.StatisticsSwitch;

public enum ServerDomain {
    DOMAIN_API("http://203.0.113.10:9091", "https://api.service.example/","http://elb.service.example:9099/", "http://203.0.113.12:9090/"),
    DOMAIN_API_REST("http://203.0.113.10:9093/", "https://api.service.example/","http://elb.service.example:9099/", "http://203.0.113.12:9090/"),
    DOMAIN_API_OPEN("http://203.0.113.10:9093/", "https://openapi.service.example/","http://elb.service.example:9099/", "http://203.0.113.12:9090/"),
    HTTP_CHARGE_API("http://203.0.113.11:91/api8s/s0?params=", "https://api8.service.example:9191/api8/s0?params=","https://api8.mirror.example:9191/api8/s0?params=","http://203.0.113.12:9191/api8/s0?params="),
    DOMAIN_SOCKET("http://203.0.113.10:86/", "https://into1.service.example/","http://into1.mirror.example/","http://203.0.113.12:81/");


    /**
     * Filled on the first getServerMap call and shared by every caller afterwards.
     */
    static ArrayMap<String, ServerDomain> serverMapCache;

    public String mainUrl;
    public String backupUrl;
    public String testUrl;
    public String testBackupUrl;

    ServerDomain(String mainUrl, String backupUrl, String testUrl, String testBackupUrl) {
        this.mainUrl = mainUrl;
        this.backupUrl = backupUrl;
        this.testUrl = testUrl;
        this.testBackupUrl = testBackupUrl;
    }

    public static ArrayMap<String,ServerDomain> getServerMap() {
        if (serverMapCache == null) {
            serverMapCache = new ArrayMap<>();
            serverMapCache.put("DOMAIN_API", DOMAIN_API);
            serverMapCache.put("DOMAIN_SOCKET", DOMAIN_SOCKET);
        }

        return serverMapCache;
    }

    public String getUrl() { return ServerUrls.local(pickUrl()); }

    // 根据当前服务器环境选择地址
    private String  pickUrl() {
        // With the flag set, the choice is testBackupUrl when isTest is on and it is non-empty,
        // otherwise mainUrl. Without the flag, it is testUrl when isDebug is on and it is
        // non-empty, otherwise backupUrl. An empty test URL therefore falls back to the main or
        // backup one.
        if (ServerUrls.flag) {
            if (StatisticsSwitch.isTest && (!TextUtils.isEmpty(testBackupUrl))) return testBackupUrl;
            else return mainUrl;

        } else {
            if (StatisticsSwitch.isDebug && (!TextUtils.isEmpty(testUrl))) return testUrl;
            else return backupUrl;
        }
    }
}
