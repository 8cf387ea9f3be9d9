/*
 * Reads the "leftMoney" balance straight from the JSON with optLong, so a missing or non-numeric
 * value gives 0; callers read it through getLeftMoney() after parse().
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class WalletBalanceParser extends BaseJsonMessage {

    private long leftMoney;

    public WalletBalanceParser(JSONObject json) {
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
