/*
 * Parses the token reply. It returns TagCode as a number, or -1 for empty input or a missing or
 * non-numeric code, and keeps the sig string for getSig.
 */
package com.galmeto.bangim.message.http;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedTagResponse extends JsonParser {

    private String sig;

    @Override
    public long parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return -1;
        }
        long tagCode = -1;
        try {
            json = new JSONObject(jsonString);
            tagCode = Integer.parseInt(json.optString("TagCode"));
            // sig is set only when TagCode parsed. After a failure it keeps its earlier value,
            // which is null on a fresh parser.
            sig = json.optString("sig");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return tagCode;
    }

    public String getSig() {
        return sig;
    }

}
