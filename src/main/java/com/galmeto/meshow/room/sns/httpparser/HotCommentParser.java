/*
 * Reads hot comments from a response into hotComments as NamedValue pairs, with content as name
 * and commentId as value. Unlike the TagCode-gated parsers, it reads the list whatever TagCode
 * says. It returns the TagCode number, or -1 if TagCode is missing or anything fails.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.struct.NamedValue;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class HotCommentParser extends JsonParser {

    /**
     * Appended to on every call and never cleared here.
     */
    public List<NamedValue> hotComments = new ArrayList<NamedValue>();


    @Override
    public long parse(String jsonStr) {
        DebugLog.info("HotCommentsParser", "jsonStr->" + jsonStr);
        long resultCode = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            long tagResult = -1;
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null)
                    tagResult = Integer.parseInt(tagCode);
            }
            // optJSONArray yields null for a missing or non-array value, so such responses add no
            // comments; a non-object entry throws and stops the loop with -1.
            JSONArray hotCommentList = json.optJSONArray("hotCommentList");
            if (hotCommentList != null) {
                for (int i = 0; i < hotCommentList.length(); i++) {
                    NamedValue namedValue = new NamedValue();
                    JSONObject item = hotCommentList.getJSONObject(i);

                    namedValue.name =item.optString("content");
                    namedValue.value = item.optLong("commentId");
                    hotComments.add(namedValue);
                }
            }
            resultCode = tagResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
