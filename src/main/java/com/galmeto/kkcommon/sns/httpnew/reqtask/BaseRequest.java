/*
 * Abstract base for silent HTTP tasks whose result is a new ParseResultHolder; buildUrl returns
 * null unless a subclass overrides it.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.HttpTask;

public abstract  class BaseRequest extends HttpTask<ParseResultHolder> {
    @Override
    public ParseResultHolder createResult() {
        return new ParseResultHolder();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public String buildUrl() {
        return null;
    }
}
