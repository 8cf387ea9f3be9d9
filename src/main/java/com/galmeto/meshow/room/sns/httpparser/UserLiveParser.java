/*
 * Reads liveType from a reply after checking TagCode, and returns a nonzero code at once. A reply
 * without TagCode still has liveType read. Only JSON and number-format errors are caught.
 * Otherwise the return value comes from the inherited getResultCode.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.util.Log;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class UserLiveParser extends JsonParser {

    private String liveTypeKey = "liveType";
    public int liveType;

    @Override
    public long parse(String jsonStr) {
        Log.i("UserLiveParser", "jsonStr->" + jsonStr);
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String value = json.getString("TagCode");
                long result = value != null ? Integer.parseInt(value) : -1;
                if (result != 0) {
                    return result;
                }
            }
            if (json.has(liveTypeKey)) {
                // getInt throws when liveType cannot be read as a number, leaving the earlier
                // value in place.
                liveType = json.getInt(liveTypeKey);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return getResultCode();
    }
}
