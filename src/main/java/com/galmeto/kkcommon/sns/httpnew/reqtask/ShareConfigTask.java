/*
 * Requests share settings for one share type string and parses them into
 * GenericParser<GetShareConfigBean>; shareType is set by the constructor and read only by
 * buildUrl.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.GetShareConfigBean;

public class ShareConfigTask extends TypeOneTask<GenericParser<GetShareConfigBean>> {
    private String shareType;

    public ShareConfigTask(Context context,ResultCallback2<GenericParser<GetShareConfigBean>> l, String shareType) {
        super(context,l);
        this.shareType = shareType;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getPageShareUrl(shareType);
    }

    @Override
    public long[] getExcludedCodes() {
        // Lists three codes, 0 and two fixed values, in a new array on each call.
        return new long[]{0L, 10000000L, 30001002L};
    }
    @Override
    public GenericParser<GetShareConfigBean> createResult() {
        // The anonymous subclass keeps GetShareConfigBean in its generic superclass, where it can
        // be read at run time.
        return new GenericParser<GetShareConfigBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }


    @Override
    public int getRequestId() {
        return 51090306;
    }
}
