/*
 * parseOrderDiff reads the "order" and "diffCount" values without keeping them, and release has an
 * empty body.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class OrderDiffParser extends BaseJsonMessage {

    public OrderDiffParser(JSONObject json) {
        super(json);
    }

    public void parseOrderDiff() {
        getInt("order");
        getInt("diffCount");
    }

    public void release() {
    }
}
