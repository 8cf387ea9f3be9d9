/*
 * Holds a dialog message; parse reads the desc, title, confirm and confirmJump keys in that order.
 * A JSONException from any read is printed and skips the reads after it.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogMessage extends BaseJsonMessage {
    public DialogMessage(JSONObject json) {
        super(json);
    }

    public void parse() {
        try {

            if (json.has("desc")) {
                json.getString("desc");
            }
            if (json.has("title")) {
                json.getString("title");
            }

            if (json.has("confirm")) {
                json.getString("confirm");
            }

            if (json.has("confirmJump")) {
                json.getString("confirmJump");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clear() {

    }
}
