package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.ItemInfo;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.PkTeamInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PkInfoMessage extends BaseJsonMessage {
    public PkInfo pkInfo;

    public PkInfoMessage(JSONObject json) {
        super(json);
        pkInfo = new PkInfo();
    }

    /**
     * pkTotal is the team's score and gameDan its rank dan. gender is read and dropped. Missing
     * keys give 0 or "".
     */
    private PkTeamInfo parseTeamInfo(JSONObject json) {
        PkTeamInfo teamInfo = new PkTeamInfo();
        if (json != null) {
            teamInfo.userId = json.optLong("userId");
            teamInfo.nickname = json.optString ("nickname");
            teamInfo.portrait = json.optString("portrait");
            teamInfo.giftId = json.optInt("giftId");
            teamInfo.score = json.optLong("pkTotal");
            teamInfo.actorLevel = json.optInt("actorLevel");
            json.optInt("gender");
            teamInfo.rankLevel = json.optInt("gameDan");

            if (json.has("winningStreakAmount"))
            {
                teamInfo.winStreak = json.optInt("winningStreakAmount");
            }
            // A missing or malformed fansList ends in the caught JSONException, and fans is left
            // unset.
            String fans = json.optString("fansList");
            if (fans != null) {
                try {
                    JSONArray fansArray = NBSJSONArrayInstrumentation.init(fans);
                    teamInfo.fans = parseFans(fansArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return teamInfo;
    }

    public void parse() {
        // pkInfo arrives as a nested JSON string. When getString yields null, parsing stops and
        // pkInfo stays blank.
        String pkJson = getString("pkInfo");
        if (pkJson == null)
            return;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(pkJson);
            pkInfo.pkId = json.optLong("pkId");
            // pkVersion 2 is a team PK (pkType 1) and 3 a three-way PK (pkType 2). Anything else,
            // including a missing key, gives 0.
            int ver = json.optInt("pkVersion");
            if (ver == 2)
                pkInfo.pkType = 1;
            else if (ver == 3)
                pkInfo.pkType = 2;
            else
                pkInfo.pkType = 0;
            // Durations in seconds: the whole PK, its punishment phase, and what is left of the PK.
            pkInfo.totalTime = json.optInt("pkDuration");
            pkInfo.punishmentTime = json.optInt("keepDuration");
            json.optLong("keepLeftTime");
            pkInfo.remainTime = json.optInt("pkLeftTime");

            pkInfo.pathPrefix = json.optString("pathPrefix");
            pkInfo.winTitleType = json.optInt("happyPkType");
            // Each team block is parsed on its own, so a malformed one leaves only that team
            // unset. compereInfo is the three-way PK's host, the top team.
            String teamInfo = json.optString("leftTeamInfo");
            if (!TextUtils.isEmpty(teamInfo)) {
                try {
                    JSONObject teamJson = NBSJSONObjectInstrumentation.init(teamInfo);
                    if (teamJson != null) {
                        pkInfo.teamA = this.parseTeamInfo(teamJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            teamInfo = json.optString("rightTeamInfo");
            if (!TextUtils.isEmpty(teamInfo)) {
                try {
                    JSONObject teamJson = NBSJSONObjectInstrumentation.init(teamInfo);
                    if (teamJson != null)
                        pkInfo.teamB = this.parseTeamInfo(teamJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            teamInfo = json.optString("compereInfo");
            if (!TextUtils.isEmpty(teamInfo)) {
                try {
                    JSONObject winJson = NBSJSONObjectInstrumentation.init(teamInfo);
                    if (winJson != null) {
                        pkInfo.teamC = this.parseTeamInfo(winJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Entries that fail are skipped one by one, and a null or empty array gives an empty list.
     * Mapping: userId→itemId, richLevel→count, contribution→expireTime, gender→itemType.
     */
    private ArrayList<ItemInfo> parseFans(JSONArray array) {
        ArrayList<ItemInfo> fans = new ArrayList<ItemInfo>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = (JSONObject) array.getJSONObject(i);
                    if (json != null) {
                        ItemInfo item = new ItemInfo();
                        item.itemId = json.optLong("userId");
                        item.name = json.optString("nickname");
                        item.icon = json.optString("portrait");
                        item.count = json.optInt("richLevel");
                        item.expireTime = json.optLong("contribution");
                        item.itemType = json.optInt("gender");
                        fans.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return fans;
    }

    public void clear() {
    }
}
