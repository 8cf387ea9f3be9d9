package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * Asks whether the current user has agreed to the live protocol and where the actor application
 * stands.
 */
public class LiveProtocolStateReq extends TypeOneTask<GenericParser<LiveProtocolStateReq.State>> {

    /**
     * isAgreeLiveProtocol is 0 until the user agreed; state is the application state (3 means
     * approved).
     */
    public static class State {
        public int isAgreeLiveProtocol;
        public int state;
    }

    public LiveProtocolStateReq(Context context, ResultCallback2<GenericParser<State>> callback) {
        super(context, callback);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getLiveProtocolStateUrl();
    }

    @Override
    public GenericParser<State> createResult() {
        // The anonymous subclass keeps State as the type argument GenericParser reads.
        return new GenericParser<State>() {
        };
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51020313;
    }
}
