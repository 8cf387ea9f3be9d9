/*
 * Copies a two-sided score message into a RoomStats.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.struct.RoomStats;

import org.json.JSONObject;

public class ScoreMessage extends BaseJsonMessage  {
    public RoomStats scoreInfo;
    public ScoreMessage(JSONObject jo) {
        super(jo);
        scoreInfo = new RoomStats();
    }

    /**
     * Source and target actor ids go into beginTime and finishTime (-1 if absent), received scores
     * into gold and silver, game dans into bronze and total (0 if absent).
     */
    public void parse() {
        scoreInfo.beginTime = getLong("sourceActorId");
        scoreInfo.finishTime = getLong("targetActorId");
        scoreInfo.gold = getInt("sourceReceiveScore");
        scoreInfo.silver = getInt("targetReceiveScore");
        scoreInfo.bronze = getInt("sourceGameDan");
        scoreInfo.total = getInt("targetGameDan");
    }

    public void onStop() {

    }
}
