package com.galmeto.bangim.message.http;

import com.galmeto.kkcommon.sns.parser.JsonParser;

/**
 * tag response parser but don't check tag code.
 */
public class EmptyTagResponse extends JsonParser {
    @Override
    public long parse(String s) {
        // Always -1, whatever the body; the response is never inspected.
        return -1;
    }
}
