/*
 * Reads an order id from a pay-order reply. parse returns the TagCode, and only code 0 sets
 * orderId. On a nonzero code or a failure, orderId keeps its previous value. -1 means TagCode was
 * absent or parsing threw; every exception is caught and logged.
 */
package app.pay.parser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class PayOrderParser extends JsonParser {
    public String orderId;

    public PayOrderParser() {
    }

    @Override
    public long parse(String jString) {
        long tag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jString);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if(tagCode != null){
                    tag = Integer.parseInt(tagCode);
                }
                // Any nonzero code returns immediately, before orderId is touched.
                if (tag != 0) {
                    int maxAmount = getInt("maxamount");
                    return tag;
                }
                orderId = getString("orderId");
                String callback = getString("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
