/*
 * Reads the user id, expression id and index of an expression event from a room message.
 * parseExpression fills the private fields and the getters return them, with 0 for any key that is
 * absent.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class ExpressionParser extends BaseJsonMessage {
    private long userId;
    private int expressionId;
    private int index;

    public ExpressionParser(JSONObject json) {
        super(json);
    }

    public int getExpressionId() {
        return expressionId;
    }

    public int getIndex() {
        return index;
    }

    public long getUserId() {
        return userId;
    }

    public void parseExpression() {
        userId = json.optLong("userId");
        expressionId = json.optInt("expressionId");
        index = json.optInt("index");
    }

}
