/*
 * Holds one per-connection value, the time taken to fetch the room URL. getRoomUrl sets it, the
 * roomInfo event reads it, and clear resets it when the websocket closes.
 */
package com.galmeto.analytics.inject;

import com.galmeto.analytics.utils.Log;

public class HttpInterceptor {
    private static final String TAG = "HttpInterceptor";

    private static HttpInterceptor instance;
    private long         mGetRoomDuration;


    private HttpInterceptor() {

    }

    public static HttpInterceptor getInstance() {
        if (instance == null) {
            synchronized (HttpInterceptor.class) {
                if (instance == null) {
                    instance = new HttpInterceptor();
                }
            }
        }
        return instance;
    }

    public void clear(){
        mGetRoomDuration = 0;
    }

    public long getGetRoomDuration() {
        return mGetRoomDuration;
    }

    /**
     * errCode is only logged; duration is stored whatever the error code is.
     */
    public void getRoomUrl(int duration, int errCode) {
        Log.i(TAG, "duration---" + duration + "--" + errCode);
        mGetRoomDuration = duration;
    }
}
