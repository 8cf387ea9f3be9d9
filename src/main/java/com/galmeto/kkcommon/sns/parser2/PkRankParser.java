/*
 * Copies a PK ranking result from a wrapped JSON message into a ScoreRecord: rank, rank text and
 * received, current and previous scores for the actor, and the same for the opponent.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.struct.ScoreRecord;

import org.json.JSONObject;

public class PkRankParser extends BaseJsonMessage {

    /**
     * Created once with the parser and refilled in place by each parseRank call, so holders of
     * this reference see the newest values; reset leaves it unchanged.
     */
    public ScoreRecord pkRankInfo=new ScoreRecord();

    public PkRankParser(JSONObject jo) {
        super(jo);
    }


    public void reset(){

    }

    public void parseRank() {
        pkRankInfo.actorId=getLong("actorId");
        pkRankInfo.rank = getInt("rank");//排名
        pkRankInfo.rankEn = getString("rankEn");//排名

        pkRankInfo.receiveScore = getInt("receiveScore");//收到的分数
        pkRankInfo.currentScore = getInt("currentScore");//当前分数
        pkRankInfo.previousScore = getInt("previousScore");//之前分数

        pkRankInfo.opponentReceiveScore = getInt("opponentReceiveScore");//收到的分数
        pkRankInfo.opponentRank = getInt("opponentRank");//排名
        pkRankInfo.opponentRankEn = getString("opponentRankEn");//英文排名

        pkRankInfo.opponentActorId=getLong("opponentActorId");
        pkRankInfo.opponentCurrentScore = getInt("opponentCurrentScore");//当前分数
        pkRankInfo.opponentPreviousScore = getInt("opponentPreviousScore");//之前分数


    }
}
