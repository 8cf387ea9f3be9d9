/*
 * Wraps a JSON message; its parse step reads the integer under "pmc".
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class PmcParser extends BaseJsonMessage {


    public PmcParser(JSONObject jo) {
        super(jo);
    }

    public void parse() {
        int pmc = json.optInt("pmc");

    }

}
