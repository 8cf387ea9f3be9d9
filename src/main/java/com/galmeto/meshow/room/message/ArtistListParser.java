/*
 * Turns the "artistList" field of a room message into RankUser entries kept in the public artists
 * list, which getArtists returns after parseArtists has run. Each array element becomes one
 * RankUser with its id, nickname, poster, profile and total earnings.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ArtistListParser extends BaseJsonMessage {
    public ArrayList<com.galmeto.meshow.room.struct.RankUser> artists = new ArrayList<com.galmeto.meshow.room.struct.RankUser>();

    public ArtistListParser(JSONObject json) {
        super(json);
    }

    public ArrayList<com.galmeto.meshow.room.struct.RankUser> getArtists() {
        return artists;
    }

    /**
     * Missing fields take the opt defaults, 0 for numbers and an empty string for text. Results
     * are appended to artists, so a second call adds each entry again. Any parse or cast failure
     * is printed and stops the loop, and entries added before it are kept.
     */
    public void parseArtists() {
        try {
            if (json.has("artistList")) {
                JSONArray array = NBSJSONArrayInstrumentation.init(json.getString("artistList"));
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = (JSONObject) array.get(i);
                        com.galmeto.meshow.room.struct.RankUser user = new com.galmeto.meshow.room.struct.RankUser();
                        user.artistId = jo.optLong("artistId");
                        user.nickname = jo.optString("nickname");
                        user.poster = jo.optString("poster");
                        user.profile = jo.optString("profile");
                        user.earnTotal = jo.optLong("earnTotal");
                        // Entries whose artistId is missing, zero or negative are dropped, so an
                        // element without an id adds nothing.
                        if (user.artistId > 0) {
                            artists.add(user);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
