package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.GameRound;
import com.galmeto.kkcommon.struct.ItemInfo;
import com.galmeto.kkcommon.struct.RoomPrize;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PkInfoMessage extends BaseJsonMessage {
    public GameRound pkInfo;

    public PkInfoMessage(JSONObject json) {
        super(json);
        pkInfo = new GameRound();
    }

    /**
     * Team JSON is stored in RoomPrize fields under other names: userId→prizeId, nickname→name,
     * portrait→icon, giftId→type, pkTotal→value, actorLevel→count, gameDan→status,
     * winningStreakAmount→sortOrder, fansList→items. gender is read and dropped. Missing keys give
     * 0 or "".
     */
    private RoomPrize parseTeamInfo(JSONObject json) {
        RoomPrize teamInfo = new RoomPrize();
        if (json != null) {
            teamInfo.prizeId = json.optLong("userId");
            teamInfo.name = json.optString ("nickname");
            teamInfo.icon = json.optString("portrait");
            teamInfo.type = json.optInt("giftId");
            teamInfo.value = json.optLong("pkTotal");
            teamInfo.count = json.optInt("actorLevel");
            json.optInt("gender");
            teamInfo.status = json.optInt("gameDan");

            if (json.has("winningStreakAmount"))
            {
                teamInfo.sortOrder = json.optInt("winningStreakAmount");
            }
            // A missing or malformed fansList ends in the caught JSONException, and items is left
            // unset.
            String fans = json.optString("fansList");
            if (fans != null) {
                try {
                    JSONArray fansArray = NBSJSONArrayInstrumentation.init(fans);
                    teamInfo.items = parseFans(fansArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return teamInfo;
    }

    public void parse() {
        // pkInfo arrives as a nested JSON string. When getString yields null, parsing stops and
        // pkInfo stays a blank GameRound.
        String pkJson = getString2("pkInfo");
        if (pkJson == null)
            return;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(pkJson);
            pkInfo.roundId = json.optInt("pkId");
            // pkVersion 2 maps to status 1 and 3 maps to 2. Anything else, including a missing
            // key, gives 0.
            int ver = json.optInt("pkVersion");
            if (ver == 2)
                pkInfo.status = 1;
            else if (ver == 3)
                pkInfo.status = 2;
            else
                pkInfo.status = 0;
            // Time fields are cross-mapped: pkDuration→actionTime, keepDuration→deadline,
            // keepLeftTime→score, pkLeftTime→bonus.
            pkInfo.actionTime = json.optLong("pkDuration");
            pkInfo.deadline = json.optLong("keepDuration");

            pkInfo.score = json.optLong("keepLeftTime");
            pkInfo.bonus = json.optLong("pkLeftTime");

            pkInfo.note = json.optString("pathPrefix");
            pkInfo.level = json.optInt("happyPkType");
            // Each team block is parsed on its own, so a malformed one leaves only that team
            // unset. compereInfo is stored as winner.
            String teamInfo = json.optString("leftTeamInfo");
            if (!TextUtils.isEmpty(teamInfo)) {
                try {
                    JSONObject teamJson = NBSJSONObjectInstrumentation.init(teamInfo);
                    if (teamJson != null) {
                        pkInfo.leftTeam = this.parseTeamInfo(teamJson);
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
                        pkInfo.rightTeam = this.parseTeamInfo(teamJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            teamInfo = json.optString("compereInfo");
            if (!TextUtils.isEmpty(teamInfo)) {
                try {
                    JSONObject winJson = NBSJSONObjectInstrumentation.init(teamInfo);
                    if (winJson != null) {
                        pkInfo.winner = this.parseTeamInfo(winJson);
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
