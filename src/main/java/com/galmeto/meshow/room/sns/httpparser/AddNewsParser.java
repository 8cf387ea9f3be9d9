/*
 * Reads the reply to publishing a news item. It returns the TagCode as a number and keeps the new
 * newsId for the caller. Without a TagCode, or on any exception, the result is -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class AddNewsParser extends JsonParser {

    public long newsId;

    @Override
    public long parse(String jsonStr) {
        DebugLog.info("AddNewsParser", "jsonStr->" + jsonStr);
        long result = -1;

        try {

            json = NBSJSONObjectInstrumentation.init(jsonStr);

            if (json.has("TagCode")) {

                String value = json.getString("TagCode");
                result = (value != null) ? Integer.parseInt(value) : -1;
            }

            // A missing newsId gives 0; a failed parse leaves the previous id in place.
            newsId = json.optLong("newsId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
