/*
 * Requests one page of the medal list by page index and parses the reply into
 * GenericParser<PerBean>.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.PerBean;

public class PerBeanTask extends TypeOneTask<GenericParser<PerBean>> {
    private int pageIndex;

    public PerBeanTask(Context context, int pageIndex, ResultCallback2<GenericParser<PerBean>> l) {
        super(context, l);
        this.pageIndex = pageIndex;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getMedalListUrl(pageIndex);
    }

    @Override
    public GenericParser<PerBean> createResult() {
        // The empty braces create an anonymous subclass whose declared superclass keeps the
        // PerBean type argument at run time, which a plain new GenericParser<PerBean>() would
        // erase.
        return new GenericParser<PerBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51030108;
    }
}
