/*
 * Reads the reply to praising a news comment and returns its TagCode. The result is -1 when the
 * code is missing or non-numeric, or when the JSON fails to parse. The NewsComment given to the
 * constructor is only held in the public field; parse neither reads nor changes it.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class AddPraiseParser extends JsonParser {

    public NewsComment comment;

    public AddPraiseParser() {
    }

    /**
     * Stores the comment reference; the no-argument constructor leaves it null.
     */
    public AddPraiseParser(NewsComment comment) {
        this.comment = comment;
    }

    @Override
    public long parse(String jsonStr) {

        DebugLog.info("AddPraiseParser", "jsonStr->" + jsonStr);
        long result = -1;

        try {

            json = NBSJSONObjectInstrumentation.init(jsonStr);

            if (json.has("TagCode")) {

                String value = json.getString("TagCode");
                // Integer.parseInt throws on text such as "abc", and the catch then leaves result
                // at -1.
                result = (value != null) ? Integer.parseInt(value) : -1;
            }

            json.optInt("histId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
