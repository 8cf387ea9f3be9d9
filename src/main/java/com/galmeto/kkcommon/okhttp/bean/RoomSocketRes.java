/*
 * Carries a room's connection details: a permit, room id, ws address, room source and stream type,
 * plus an isFromCache flag.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RoomSocketRes extends BaseResponse {

    public int permit;
    public long roomId;
    public String ws;
    public int roomSource;

    /**
     * Gson reads the JSON key screenType into streamType, and toString prints it back under the
     * screenType label.
     */
    @SerializedName("screenType")
    public int streamType;

    public boolean isFromCache;

    @Override
    public String toString() {
        // Log lines from this method are prefixed GetSocketRes, not the class name.
        return "GetSocketRes{" +
                "permit=" + permit +
                ", roomId=" + roomId +
                ", ws='" + ws + '\'' +
                ", roomSource=" + roomSource +
                ", screenType=" + streamType +
                ", isFromCache=" + isFromCache +
                '}';
    }
}
