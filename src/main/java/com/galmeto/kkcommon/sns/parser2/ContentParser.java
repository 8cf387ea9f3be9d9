/*
 * Holds a wrapped JSON message; parse copies its "content" string, empty when absent, and
 * getContent returns null until parse runs.
 */
package com.galmeto.kkcommon.sns.parser2;

import org.json.JSONObject;

/**
 * 通用文本解析
 */
public class ContentParser extends BaseJsonMessage {

    public ContentParser(JSONObject jo) {
        super(jo);
    }


    private String content;

    public String getContent() {
        return content;
    }

    public void parse() {
        content = json.optString("content");
    }

}
