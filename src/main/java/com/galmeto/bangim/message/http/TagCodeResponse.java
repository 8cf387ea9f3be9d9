/*
 * Reads only the TagCode of a reply. optString turns a number or a string into text, so both
 * {"TagCode":0} and {"TagCode":"0"} give 0. Empty input, bad JSON, or a missing or non-numeric
 * code gives -1.
 */
package com.galmeto.bangim.message.http;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TagCodeResponse extends JsonParser {
    @Override
    public long parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return -1;
        }
        long tagCode = -1;
        try {
            json = new JSONObject(jsonString);
            tagCode = Integer.parseInt(json.optString("TagCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return tagCode;
    }
}
