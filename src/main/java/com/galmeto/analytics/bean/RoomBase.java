package com.galmeto.analytics.bean;

/**
 * The connection figures that every room record carries (RoomInfo adds its own). Gson writes the
 * fields as they are.
 */
public class RoomBase {
    private int duration;
    private String url;
    private String domain;
    private String localIp;
    private String cdnIp;
    private int netType;
    private String netProvider;
    private long firstView;
    private int connect;
    private int avgSpeed;

    public RoomBase(int duration, String url, String domain, String localIp, String cdnIp, int netType,
                    String netProvider, long firstView, int connect, int avgSpeed) {
        this.duration = duration;
        this.url = url;
        this.domain = domain;
        this.localIp = localIp;
        this.cdnIp = cdnIp;
        this.netType = netType;
        this.netProvider = netProvider;
        this.firstView = firstView;
        this.connect = connect;
        this.avgSpeed = avgSpeed;
    }
}
