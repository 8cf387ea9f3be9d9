/*
 * Reads the reply to adding a comment to a news item. The TagCode becomes the return value and the
 * new commentId is kept in a public field. A missing or non-numeric TagCode, or any exception,
 * returns -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class AddNewsCommentParser extends JsonParser {

    public long commentId;

    @Override
    public long parse(String jsonStr) {
        DebugLog.info("AddNewsCommentParser", "jsonStr->" + jsonStr);
        long result = -1;

        try {

            json = NBSJSONObjectInstrumentation.init(jsonStr);

            if (json.has("TagCode")) {

                String value = json.getString("TagCode");
                result = (value != null) ? Integer.parseInt(value) : -1;
            }

            // optLong leaves 0 when the reply has no commentId; an earlier failure leaves the
            // previous value.
            commentId = json.optLong("commentId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
