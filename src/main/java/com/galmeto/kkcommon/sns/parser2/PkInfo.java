/*
 * parse() copies the three PK fields from the JSON message; reset() does nothing, so the values
 * stay until the next parse.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class PkInfo extends BaseJsonMessage{

    public long pkId;
    public long actorId;
    public int isAdvance;

    public PkInfo(JSONObject json) {
        super(json);
    }

    public void parse() {
        pkId = getLong("pkId");
        actorId = getLong("actorId");
        isAdvance = getInt("isAdvance");
    }

    public void reset() {

    }
}
