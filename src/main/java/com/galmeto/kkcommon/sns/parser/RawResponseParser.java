/*
 * Keeps the response text untouched, and parse always reports 0. getJson builds a fresh JSONObject
 * from that text on every call and returns null when the text is not valid JSON.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RawResponseParser extends JsonParser {

    String json2;

    public JSONObject getJson() {
        try {
            return NBSJSONObjectInstrumentation.init(json2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public long parse(String jsonStr) {
        json2 = jsonStr;
        return 0;
    }
}
