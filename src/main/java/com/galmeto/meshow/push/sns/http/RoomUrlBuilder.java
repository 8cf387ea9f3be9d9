package com.galmeto.meshow.push.sns.http;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request URLs of the broadcaster's screens: the function tag and arguments as URL-encoded JSON
 * after the HTTP entrance.
 */
public final class RoomUrlBuilder {

    private RoomUrlBuilder() {
    }

    /**
     * Stats of the host's live show in a room (audience, gifts, shares, live time).
     */
    public static String getRoomLiveStatsUrl(long roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("FuncTag", 80010201);
            json.put("platform", 2);
            json.put("roomId", roomId);
            json.put("userId", CommonSetting.getInstance().getCurrentUserId());
            json.put("token", CommonSetting.getInstance().getToken());
            return ServerUrl.HTTP_SERVER.getUrl() + URLEncoder.encode(json.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
