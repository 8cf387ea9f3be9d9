/*
 * Reads a resource id from an answer whose TagCode must be 0. getJsonObject returns the parsed
 * object itself, so callers can read other keys of the last answer.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 获取资源ID
 */
@NBSInstrumented
public class ResourceIdParser extends JsonParser {

    private int resId;

    public int getResId() {
        return resId;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    @Override
    public long parse(String jsonString) {
        // Stays -1 when TagCode is missing or not an int. Any nonzero code returns before resId is
        // read, so resId keeps its earlier value.
        long TagCode = -1L;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);

            if (json.has("TagCode")) {

                String code = json.getString("TagCode");
                if (code != null) {
                    TagCode = Integer.parseInt(code);
                }

                if (TagCode != 0) {
                    return TagCode;
                }

                // Read only when the code is 0.
                resId = getInt("resId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TagCode;
    }
}
