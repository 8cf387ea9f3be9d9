/*
 * Reads the result of sending a red packet: it returns the TagCode and, only when the code is 0,
 * stores the money amount. A missing or empty TagCode counts as -1, the same as a failed parse.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class SendRedPacketParser extends JsonParser {

    private long money;

    public long getMoney() {
        return money;
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.info("SendRedPacketParser", "jsonStr->"+jsonStr);
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            long tagCode = -1;
            if (json.has("TagCode")) {
                String tag = getString("TagCode");
                // Example: "0" gives 0 and parsing continues; "" or no key gives -1 and returns
                // early; "abc" throws, is caught, and returns -1.
                tagCode = !TextUtils.isEmpty(tag) ? Integer.parseInt(tag) : -1;
            }

            if (tagCode != 0) {
                return tagCode;
            }

            // flag is assigned after money, so if reading money throws, -1 is returned instead of
            // 0.
            money = getLong("money");
            flag = tagCode;

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
