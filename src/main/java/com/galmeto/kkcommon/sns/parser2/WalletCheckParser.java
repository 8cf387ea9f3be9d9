package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

/**
 * parse() reads "leftMoney" but keeps nothing; this class exposes no fields.
 */
public class WalletCheckParser extends BaseJsonMessage {

    public WalletCheckParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        json.optLong("leftMoney");
    }

    public void afterParse() {

    }
}
