/*
 * Reads a PK entry summary from a wrapped JSON message into an actor id and a PageInfo whose
 * generic fields carry the PK counts; parseAmount fills them and clearAmount drops the summary.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.struct.PageInfo;

import org.json.JSONObject;

public class PkAmountParser extends BaseJsonMessage {

    private PageInfo amount;

    private int actor = 0;

    public PkAmountParser(JSONObject jo) {
        super(jo);
    }

    public int getActor() {
        return actor;
    }

    public PageInfo getAmount() {
        return amount;
    }

    /**
     * actor 	int 	主播actorId	否
     * amount 	PkAmount　JsonObject	 pk参赛数量
     */
    public void parseAmount() {
        actor = json.optInt("actor");

        // amount is built only when an "amount" key exists, though all five values come from
        // top-level keys; any missing one reads as 0.
        if (json.has("amount")) {
            amount = new PageInfo();
            amount.page = json.optInt("amount");//PK方参赛数量
            amount.pageSize = json.optInt("inStage");//PK舞台当前人数
            amount.total = json.optInt("overStage");//PK舞台满人数
            amount.timestamp = json.optLong("overTime");//PK舞台爆满剩余时间
            amount.code = json.optInt("state");//付费凭证是否够 int（0：不够，其余：够）
        }
    }

    public void clearAmount() {
        this.amount = null;
    }
}
