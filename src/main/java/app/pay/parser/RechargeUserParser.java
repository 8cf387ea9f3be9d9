/*
 * Reads whether the user has recharged. With TagCode 0, isRechargedUser is stored as a long in
 * isRecharged. A nonzero code is returned at once. -1 marks a missing TagCode or a caught
 * exception. In every case other than 0, isRecharged keeps its previous value, which is 0 on a new
 * instance.
 */
package app.pay.parser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class RechargeUserParser extends JsonParser {
    public long isRecharged;
    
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
                if (tag != 0)
                    return tag;
                isRecharged = getLong("isRechargedUser");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;
    }
}
