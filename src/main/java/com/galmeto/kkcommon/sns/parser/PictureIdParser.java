/*
 * Parses a picture response and returns its TagCode, or -1 when the key is missing or parsing
 * fails. getJson exposes the parsed object, which is stored before the code is checked, so it is
 * available even when the code is nonzero.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class PictureIdParser extends JsonParser{
    public JSONObject getJson() {
        return json;
    }


    @Override
    public long parse(String jsonStr) {
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                flag = tag != null ? Integer.parseInt(tag) : -1;
                if (flag != 0) {
                    return flag;
                }
                getInt("pictureId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
