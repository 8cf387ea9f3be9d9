/*
 * Carries a room's stream addresses: a default liveStream, numbered variants 5, 7 and 10, RTMP and
 * HLS addresses, and CDN settings. getStreamByType picks among the numbered variants only.
 */
package com.galmeto.kkcommon.okhttp.bean;

import com.google.gson.annotations.SerializedName;

public class RoomStreamRes extends BaseResponse {

    public String liveStream;
    /**
     * Gson reads the JSON key liveStream_5 into this field; the 7 and 10 fields follow the same
     * pattern.
     */
    @SerializedName(value = "liveStream_5")
    public String liveStream5;
    @SerializedName(value = "liveStream_7")
    public String liveStream7;
    @SerializedName(value = "liveStream_10")
    public String liveStream10;
    public int isAuto; // 1为自动，2为标清，3为高清
    public int redirect;
    public String rtmpStream;
    public String hls;
    public int cdnType;

    public int cdnTypeAlt;

    public String getStreamByType(int type) {
        // Starts from liveStream5, so any type other than 7 or 10 (for example 3) returns the 5
        // variant. liveStream itself is never returned here, and a null field yields null.
        String stream = liveStream5;
        if (type == 5) {
            stream = liveStream5;
        } else if (type == 7) {
            stream = liveStream7;
        } else if (type == 10) {
            stream = liveStream10;
        }
        return stream;
    }

    @Override
    public String toString() {
        return "RoomStreamRes{" +
                "liveStream='" + liveStream + '\'' +
                ", liveStream5='" + liveStream5 + '\'' +
                ", liveStream7='" + liveStream7 + '\'' +
                ", liveStream10='" + liveStream10 + '\'' +
                ", isAuto=" + isAuto +
                ", redirect=" + redirect +
                ", rtmpStream='" + rtmpStream + '\'' +
                ", hls='" + hls + '\'' +
                ", cdnType=" + cdnType +
                ", cdn_type=" + cdnTypeAlt +
                '}';
    }
}
