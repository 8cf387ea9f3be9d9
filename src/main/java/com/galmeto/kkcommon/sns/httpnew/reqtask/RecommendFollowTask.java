/*
 * Issues a parameterless request and parses the reply into GenericParser<RecommendFollowListBean>.
 * The constructor only forwards context and callback, and buildUrl reads no state.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.RecommendFollowListBean;

/**
 * Takes no parameters, so every instance builds the same URL (FuncTag 51011004, no user).
 */
public class RecommendFollowTask extends TypeOneTask<GenericParser<RecommendFollowListBean>> {
    public RecommendFollowTask(Context context, ResultCallback2<GenericParser<RecommendFollowListBean>> l) {
        super(context, l);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getLogoutUrl();
    }

    @Override
    public GenericParser<RecommendFollowListBean> createResult() {
        // The empty braces make an anonymous subclass, so the RecommendFollowListBean type
        // argument survives erasure in its superclass signature.
        return new GenericParser<RecommendFollowListBean>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51011004;
    }
}
