/*
 * A silent request with no parameters. The URL comes from UrlBuilder.getAuthUrl, and the reply is
 * parsed into a GenericParser typed with QueryIfSignedTalentBean. The class also supplies its own
 * list of excluded codes.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.QueryIfSignedTalentBean;

public class TalentSignTask extends TypeOneTask<GenericParser<QueryIfSignedTalentBean>> {
    public TalentSignTask(Context context, ResultCallback2<GenericParser<QueryIfSignedTalentBean>> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getAuthUrl();
    }

    @Override
    public long[] getExcludedCodes() {
        // Returns a new array on each call with three codes, 0 among them. The last code is larger
        // than the int maximum of 2147483647, which is why it needs the L suffix and why the array
        // is long[].
        return new long[]{0, 30001002, 5102030201L};
    }

    @Override
    public GenericParser<QueryIfSignedTalentBean> createResult() {
        // An anonymous subclass, so QueryIfSignedTalentBean is recorded as the declared type
        // argument.
        return new GenericParser<QueryIfSignedTalentBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51020302;
    }
}
