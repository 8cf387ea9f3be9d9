/*
 * HttpTask base with task type 1, which shows errors and, with bit 2 clear, uses a toast for codes
 * without their own dialog.
 */
package com.galmeto.kkcommon.sns.task;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;

public abstract class TypeOneTask<T extends JsonParser> extends HttpTask<T> {

    public TypeOneTask(ResultCallback2<T> resultCallback) {
        super(resultCallback);
    }

    public TypeOneTask(Context context) {
        super(context);
    }

    public TypeOneTask(Context context, ResultCallback2<T> resultCallback) {
        super(context, resultCallback);
    }

    @Override
    public int getTaskType() {
        return 1;
    }
}
