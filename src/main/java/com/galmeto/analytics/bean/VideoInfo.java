package com.galmeto.analytics.bean;

/**
 * One pull or push stream's figures, reported when the room socket closes normally. Gson writes
 * the fields as they are.
 */
public class VideoInfo {
    private int duration;
    private String url;
    private String host;
    private String localIp;
    private String cdnIp;
    private int netType;
    private String netProvider;
    private long dns;
    private int connect;
    private int avgSpeed;
    private int firstView;
    private Integer[] breaks;
    private int lostFrame;

    public VideoInfo(int duration, String url, String host, String localIp, String cdnIp, int netType,
                     String netProvider, long dns, int connect, int avgSpeed, int firstView,
                     Integer[] breaks, int lostFrame) {
        this.duration = duration;
        this.url = url;
        this.host = host;
        this.localIp = localIp;
        this.cdnIp = cdnIp;
        this.netType = netType;
        this.netProvider = netProvider;
        this.dns = dns;
        this.connect = connect;
        this.avgSpeed = avgSpeed;
        this.firstView = firstView;
        this.breaks = breaks;
        this.lostFrame = lostFrame;
    }
}
