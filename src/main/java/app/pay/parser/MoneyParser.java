/*
 * Extracts the "money" field as a string. The result is 0 only when that field exists. No TagCode
 * is checked, so -1 means either the field is missing or the text was not valid JSON.
 */
package app.pay.parser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class MoneyParser extends JsonParser {
    public String money;

    public MoneyParser() {
    }

    @Override
    public long parse(String jString) {
        long tag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jString);
            if (json.has("money")) {
                money = getString("money");
                tag = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
