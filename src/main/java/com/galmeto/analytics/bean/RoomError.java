/*
 * Plain holder for one room error record: URL, domain, local and CDN IP addresses, network type,
 * network provider, error code and a duration, all filled by the constructor and each replaceable
 * through its setter.
 */
package com.galmeto.analytics.bean;

public class RoomError {
    private String url;
    private String domain;
    private String localIp;
    private String netProvider;
    private String cdnIp;
    /**
     * With no access modifier, classes in the same package can read and write duration directly,
     * without going through the getter or setter.
     */
    int duration;
    private int netType;
    private String errCode;

    /**
     * Argument order differs from field order: duration comes first, and netType comes before
     * netProvider. Several adjacent parameters are Strings, so swapping two of them still compiles
     * and silently stores the wrong values.
     */
    public RoomError(int duration,String url, String domain, String localIp, String cdnIp,int netType,String netProvider,String errCode) {
        this.duration = duration;
        this.url = url;
        this.domain = domain;
        this.localIp = localIp;
        this.cdnIp = cdnIp;
        this.netType = netType;
        this.netProvider = netProvider;
        this.errCode = errCode;
    }

    public String getCdnIp() {
        return cdnIp;
    }

    public String getDomain() {
        return domain;
    }

    public int getDuration() {
        return duration;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getNetProvider() {
        return netProvider;
    }

    public int getNetType() {
        return netType;
    }

    public String getUrl() {
        return url;
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setNetProvider(String netProvider) {
        this.netProvider = netProvider;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
