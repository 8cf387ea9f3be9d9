/*
 * Parses a PayPal order reply. With TagCode 0 it stores orderId and redirectUrl. With code
 * 30003016 it stores the server's errMsg in errorMessage. Other nonzero codes are returned with no
 * field set. -1 covers a missing TagCode or any exception, all of which are caught and logged.
 */
package app.pay.parser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class PayPalOrderParser extends JsonParser {
    public String orderId;
    public String errorMessage;
    public String redirectUrl;

    public PayPalOrderParser() {
    }

    @Override
    public long parse(String jString) {
        // Logs the raw reply verbatim at verbose level.
        DebugLog.verbose("PayPalOrderParser", jString);
        long tag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jString);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null) {
                    tag = Integer.parseInt(tagCode);
                }
                // Fields are only assigned on the paths below, so a reused instance keeps values
                // from an earlier reply.
                if (tag != 0) {
                    if (tag == 30003016) {// 错误码
                        errorMessage = getString("errMsg");
                    }
                    return tag;
                }
                orderId = getString("orderId");
                String callback = getString("callback");

                redirectUrl = getString("redirectUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
