/*
 * HttpTask base with task type 3: bits 1 and 2 set, so errors show and onResult uses the info
 * dialog instead of a toast.
 */
package com.galmeto.kkcommon.sns.task;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.JsonParser;

public abstract class TypeThreeTask<T extends JsonParser> extends HttpTask<T> {

    /**
     * 创建任务
     *
     * @param context 上下文
     */
    public TypeThreeTask(Context context, ResultCallback2<T> resultCallback) {
        super(context, resultCallback);
    }


    @Override
    public int getTaskType() {
        return 3;
    }

}
