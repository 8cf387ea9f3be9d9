/*
 * Receives a finished task's parser; CallbackRegistry.deliver catches and logs anything onResult
 * throws.
 */
package com.galmeto.kkcommon.sns.task;

import com.galmeto.kkcommon.sns.parser.JsonParser;

public interface ResultCallback2<T extends JsonParser> {
    public void onResult(T parser) throws Exception;
}
