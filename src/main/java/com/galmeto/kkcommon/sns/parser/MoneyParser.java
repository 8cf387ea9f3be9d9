/*
 * Reads a balance response, returning the TagCode and, only for code 0, storing showMoney. clear
 * drops the held JSON but keeps showMoney.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class MoneyParser extends JsonParser {

    public long showMoney;

    public void clear() {
        json = null;
    }

    @Override
    public long parse(String jsonStr) {
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                flag = tag != null ? Integer.parseInt(tag) : -1;

                // A nonzero code returns before showMoney is touched, so it keeps its old value.
                if (flag != 0) {
                    getInt("maxamount");
                    return flag;
                }

                // The lowercase key is read first and the camel-case key, when present, overrides
                // it, so a response carrying both uses showMoney.
                showMoney = getLong("showmoney");
                if (json.has("showMoney")) {
                    showMoney = getLong("showMoney");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
