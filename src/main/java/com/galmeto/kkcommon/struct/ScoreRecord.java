/*
 * Records one settlement of a team's PK score against an opponent. For each side it keeps the
 * score before, the score gained and the score after, and its rank in numeric and English form.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * 保存战队获取积分情况
 */
public class ScoreRecord implements Serializable, Cloneable {
    /*用户id*/
    public long actorId;
    /*用户排名（英文版）*/
    public String rankEn;
    /*本次结算获得积分*/
    public int receiveScore;
    /*结算后pk积分*/
    public int currentScore;
    /*结算前pk积分*/
    public int previousScore;
    /*对手本次结算获得积分*/
    public int opponentReceiveScore;
    /*对手排名*/
    public int opponentRank;
    /*对手排名（英文版）*/
    public String opponentRankEn;
    /*对手id*/
    public long opponentActorId;
    /*对手结算后积分*/
    public int opponentCurrentScore;
    /*对手结算前总积分*/
    public int opponentPreviousScore;
    /*用户排名*/
    public int rank;

    @Override
    public String toString() {
        // Prints every field as "name : value" pairs joined by spaces on one line, e.g. "actorId :
        // 1 rank : 2 rankEn : null ...", with no braces or commas.
        return "actorId : " + actorId +
                " rank : " + rank +
                " rankEn : " + rankEn +
                " receiveScore : " + receiveScore +
                " currentScore : " + currentScore +

                " previousScore : " + previousScore +
                " opponentReceiveScore : " + opponentReceiveScore +
                " opponentRank : " + opponentRank +
                " opponentRankEn : " + opponentRankEn +


                " opponentActorId : " + opponentActorId +
                " opponentCurrentScore : " + opponentCurrentScore +
                " opponentPreviousScore : " + opponentPreviousScore;
    }
}
