package com.galmeto.meshow.room.request;

import com.galmeto.kkcommon.sns.ServerUrl;

/**
 * Web pages of the app's site that screens open in a web view.
 */
public class UrlConfig {

    /** The page where a user without a live room applies for one. */
    public static String getLiveRoomRequestUrl() {
        return ServerUrl.HTTP_SERVER_WEB.getUrl() + "/apply/liveroom";
    }
}
