/*
 * Reads the integer under the capitalised key "FuncTag" into funcTag when parse() runs.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

public class FuncTagParser extends BaseJsonMessage {

    public int funcTag;

    public FuncTagParser(JSONObject json){
        super(json);
    }

    public void parse() {
        funcTag = getInt("FuncTag");
    }
}
