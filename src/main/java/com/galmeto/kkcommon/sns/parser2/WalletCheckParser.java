/*
 * parse() reads the balance with optLong, which gives 0 when the key is missing or not numeric,
 * and getLeftMoney() returns it afterwards; afterParse() does nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

/**
 * The room login's answer (10010201): the user's balance, "leftMoney".
 */
public class WalletCheckParser extends BaseJsonMessage {

    private long leftMoney;

    public WalletCheckParser(JSONObject json) {
        super(json);
    }

    public long getLeftMoney() {
        return leftMoney;
    }

    public void parse() {
        leftMoney = json.optLong("leftMoney");
    }

    public void afterParse() {

    }
}
