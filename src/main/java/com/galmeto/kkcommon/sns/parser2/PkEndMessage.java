/*
 * parse reads pkId through the base class getLong, and clear does nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class PkEndMessage extends BaseJsonMessage {
    public long pkId;
    public PkEndMessage(JSONObject json) {
        super(json);
    }

    public void parse() {

        pkId=getLong("pkId");

    }

    public void clear() {
    }
}
