/*
 * Parses a KAS order reply into a KasOrderInfo built from packageId and status. A JSONException
 * while parsing is only logged, and the field reads still run through JsonParser's getString and
 * getInt. Tag stays -1 when getString returns null for TagCode.
 */
package app.pay.parser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.struct.KasOrderInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class KasOrderParser extends JsonParser{
    public KasOrderInfo orderInfo;
    @Override
    public long parse(String result) {
        DebugLog.info(KasOrderParser.class.getSimpleName(), "get kas orderinfo=" + result);
        try {
            json = NBSJSONObjectInstrumentation.init(result);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tagCode = getString("TagCode");
        long tag = -1;
        if(tagCode != null){
            // Non-numeric text throws NumberFormatException here, and nothing in this method
            // catches it.
            tag = Integer.parseInt(tagCode);
        }
        int packageId = getInt("packageId");
        int type = getInt("status");
        // Replaced on every call, whatever the tag is.
        orderInfo = new KasOrderInfo(packageId,type);
        return tag;
    }
}
