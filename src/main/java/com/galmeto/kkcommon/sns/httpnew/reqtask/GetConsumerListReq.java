/*
 * Builds the page URL from the page index alone and parses the reply with a GenericParser typed to
 * GetUserKbiConsumerList.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.GetUserKbiConsumerList;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

/**
 * Silent request for one page of the consumer list.
 */
public class GetConsumerListReq extends TypeOneTask<GenericParser<GetUserKbiConsumerList>> {
    /**
     * Passed unchanged to UrlBuilder.getPageUrl. Nothing here checks the range, so zero or
     * negative pages go through as given.
     */
    private long pageIndex;

    /**
     * The page comes last, after the callback, unlike most requests here.
     */
    public GetConsumerListReq(Context context, ResultCallback2<GenericParser<GetUserKbiConsumerList>> callback,long pageIndex) {
        super(context, callback);
       this.pageIndex = pageIndex;
    }

    @Override
    public String  buildUrl() {
        return UrlBuilder.getPageUrl(pageIndex);
    }

    @Override
    public GenericParser<GetUserKbiConsumerList> createResult() {
        // As in the other generic requests, the anonymous subclass keeps GetUserKbiConsumerList
        // readable through the superclass signature at run time.
        return new GenericParser<GetUserKbiConsumerList>() {
        };
    }



    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51010209;
    }
}
