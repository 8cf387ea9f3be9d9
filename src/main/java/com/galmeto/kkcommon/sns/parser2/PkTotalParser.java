/*
 * Reads a PK score update from a wrapped JSON message, keeping the user id and that user's PK
 * total in public fields.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class PkTotalParser extends BaseJsonMessage {

    public PkTotalParser(JSONObject jo) {
        super(jo);
    }

    public long userId;
    public long pkTotal;

    public void parse() {
        getLong("pkId");
        userId = getLong("userId");
        pkTotal = getLong("pkTotal");
    }

    public void release() {

    }

}
