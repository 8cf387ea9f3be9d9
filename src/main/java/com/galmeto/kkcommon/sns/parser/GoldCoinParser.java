/*
 * Reads the gold coin balance from an answer that carries a TagCode.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

/**
 * 获取金币数
 */
@NBSInstrumented
public class GoldCoinParser extends JsonParser {
    public long goldCoin;

    @Override
    public long parse(String jsonString) {
        long TagCode = -1L;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);

            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                if (code != null) {
                    TagCode = Long.parseLong(code);
                }

                // Read whatever the TagCode value, nonzero included. A missing TagCode, or one
                // Long.parseLong rejects, leaves goldCoin untouched and returns -1.
                this.goldCoin = getLong("goldCoin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TagCode;
    }

}
