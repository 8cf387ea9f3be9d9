/*
 * Parses a check response, returning the TagCode. Only when the code is 0 does it store the price
 * and the ticket flag. A missing TagCode or a parse error leaves the result at -1.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class CheckCanVideoParser extends JsonParser {

    private boolean canUseTicket;

    public boolean getCanUseTicket() {
        return canUseTicket;
    }

    private int price;

    public int getPrice() {
        return price;
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.info("CheckCanVideoParser", "jsonStr->"+jsonStr);
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = getString("TagCode");
                flag = !TextUtils.isEmpty(tag) ? Integer.parseInt(tag) : -1;
            }

            // A nonzero or absent code returns early, so price and canUseTicket keep the values
            // from an earlier parse, or their defaults.
            if (flag != 0) {
                return flag;
            }

            // optInt and optBoolean yield 0 and false for missing keys.
            price = json.optInt("price");
            json.optInt("ticketNum");
            canUseTicket = json.optBoolean("canUseTicket");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
