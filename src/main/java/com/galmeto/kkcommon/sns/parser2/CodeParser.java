/*
 * Logs the wrapped JSON message and stores its integer "code" entry in the public code field when
 * parse is called.
 */
package com.galmeto.kkcommon.sns.parser2;

import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class CodeParser extends BaseJsonMessage {

    private static final String TAG = "m0";

    public CodeParser(JSONObject jo) {
        super(jo);
    }

    public int code;

    public void parse() {
        DebugLog.info(TAG, "jo : " + json);
        code = getInt("code");
    }

}
