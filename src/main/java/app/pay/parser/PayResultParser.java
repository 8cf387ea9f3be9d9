/*
 * Checks a payment-result reply and reports only its numeric TagCode, or -1 when TagCode is
 * missing or the text cannot be parsed. No field is stored, so callers learn the outcome only from
 * the returned value.
 */
package app.pay.parser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class PayResultParser extends JsonParser {

    
    public PayResultParser(){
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
                if (tag != 0) {
                    return tag;
                }
                String retMsg = getString("RetMsg");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
